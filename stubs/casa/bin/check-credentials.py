# Stand-in for the appliance's script that checks an OS user's password
# (UsernamePasswordAuthenticator.checkCredentialsScriptPath).
# usage: python3 check-credentials.py USER, the password on stdin; exit 0 when it is the user's password.
import sys, os
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from os_user import user_file, hashed

path = user_file(sys.argv[1])
given = hashed(sys.stdin.read().rstrip('\n'))
sys.exit(0 if os.path.exists(path) and open(path).read().strip() == given else 1)
