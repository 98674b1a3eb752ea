# Stand-in for the appliance's script that changes an OS user's password (OperatingSystemUserService.commandString).
# usage: python3 os-user-password-change.py USER, the new password on stdin; exit 7 when it was the current one.
import sys, os
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from os_user import user_file, hashed

path = user_file(sys.argv[1])
new = hashed(sys.stdin.read().rstrip('\n'))
if os.path.exists(path) and open(path).read().strip() == new:
    sys.exit(7)
with open(path, 'w') as f:
    f.write(new + '\n')
print('password changed for ' + sys.argv[1])
