# Stand-in for the appliance's script that sets an OS user's password hash as another node has it
# (OperatingSystemUserService.replicatePasswordCommandString).
# usage: python3 os-user-password-set-hash.py USER, the hash on stdin
import sys, os
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from os_user import user_file

with open(user_file(sys.argv[1]), 'w') as f:
    f.write(sys.stdin.read().strip() + '\n')
