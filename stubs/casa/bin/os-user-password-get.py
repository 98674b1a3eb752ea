# Stand-in for the appliance's script that prints an OS user's password hash (OperatingSystemUserService.retrievePasswordCommand).
# usage: python3 os-user-password-get.py USER
import sys, os
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from os_user import user_file

path = user_file(sys.argv[1])
if not os.path.exists(path):
    print('no such user ' + sys.argv[1], file=sys.stderr)
    sys.exit(1)
print(open(path).read().strip())
