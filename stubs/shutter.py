# Stand-in for the shutter controller, a device: a pseudo-terminal linked at the path given, that
# prints each command it receives (ending in CR), one a line, and answers IDN? with an identity line.
import os, sys

master, slave = os.openpty()
if os.path.lexists(sys.argv[1]):
    os.remove(sys.argv[1])
os.symlink(os.ttyname(slave), sys.argv[1])
received = b""
while True:
    received += os.read(master, 64)
    while b"\r" in received:
        command, received = received.split(b"\r", 1)
        print(command.decode(), flush=True)
        if command == b"IDN?":
            os.write(master, b"SHUTTER STAND-IN\r\n")
