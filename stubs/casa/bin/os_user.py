# Stand-in for the appliance's operating system users, shared by the os-user-*.py stand-ins:
# a user's password hash is kept in stubs/casa/work/os-users/<user> (or under $CASA_STUB_HOME).
import hashlib, os, sys

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')
users = os.path.join(home, 'os-users')


def user_file(name):
    if not name or '/' in name or name.startswith('.'):
        print('bad user name', file=sys.stderr)
        sys.exit(2)
    os.makedirs(users, exist_ok=True)
    return os.path.join(users, name)


def hashed(password):
    return '$sha256$' + hashlib.sha256(password.encode('utf-8')).hexdigest()
