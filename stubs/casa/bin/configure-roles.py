# Stand-in for the appliance's configure-roles script (RoleService, LocalRoleTask,
# PythonCassandraCommand.configureRolesScriptPath). The callers read back only its exit code.
# "--action=configureRoles" (or "--action configureRoles") with --admin=, --data=, --ui=, --replica=,
# --remoteCollector=, --witness=, --useHTTPSOnly=, --adminCS=, --enableHA=, --enrollUser=,
# --enrollThumbprint= records the node's roles in stubs/casa/work/roles/rolestate.properties (or
# under $CASA_STUB_HOME); "--action promote --oldPGMaster ADDRESS" records the promotion there.
# The password or shared secret comes on standard input; the stand-in doesn't read it.
import argparse, os, sys

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')
parser = argparse.ArgumentParser()
parser.add_argument('--action', required=True, choices=['configureRoles', 'promote'])
for flag in ('admin', 'data', 'ui', 'replica', 'remoteCollector', 'witness', 'useHTTPSOnly', 'enableHA'):
    parser.add_argument('--' + flag, choices=['true', 'false'])
for flag in ('adminCS', 'enrollUser', 'enrollThumbprint', 'oldPGMaster'):
    parser.add_argument('--' + flag)
args = parser.parse_args()
if args.action == 'promote' and not args.oldPGMaster:
    print('promote needs --oldPGMaster', file=sys.stderr)
    sys.exit(2)

folder = os.path.join(home, 'roles')
os.makedirs(folder, exist_ok=True)
path = os.path.join(folder, 'rolestate.properties')
state = {}
if os.path.exists(path):
    for line in open(path):
        if '=' in line:
            key, value = line.split('=', 1)
            state[key.strip()] = value.strip()
if args.action == 'promote':
    state['postgresmaster'] = 'true'
    state['oldpostgresmaster'] = args.oldPGMaster
else:
    for flag in ('admin', 'data', 'ui', 'replica', 'remoteCollector', 'witness', 'useHTTPSOnly', 'enableHA'):
        if getattr(args, flag) is not None:
            state[flag.lower()] = getattr(args, flag)
    if args.adminCS:
        state['adminroleconnectionstring'] = args.adminCS
    if args.enrollUser:
        state['enrolluser'] = args.enrollUser
    if args.enrollThumbprint:
        state['enrollthumbprint'] = args.enrollThumbprint
with open(path, 'w') as f:
    for key in sorted(state):
        f.write('%s = %s\n' % (key, state[key]))
print('roles configured: ' + ', '.join('%s=%s' % (k, state[k]) for k in sorted(state)))
