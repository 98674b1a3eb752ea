# Stand-in for the appliance's configure-roles script (RoleService, LocalRoleTask,
# PythonCassandraCommand.configureRolesScriptPath). The callers read back only its exit code.
# "--action startServices|stopServices [--context dbupgrade] --force NAME..." (PythonCassandraCommand:
# cassandra online/offline) records each named service as running or stopped in
# stubs/casa/work/services/NAME (or under $CASA_STUB_HOME), which nodetool_status reads; starting cassandra
# also adds this node to the ring kept by cassandra_ring.py (the cluster's, where the nodes share it).
# "--action=configureRoles" (or "--action configureRoles") with --admin=, --data=, --ui=, --replica=,
# --remoteCollector=, --witness=, --useHTTPSOnly=, --adminCS=, --enableHA=, --enrollUser=,
# --enrollThumbprint= records the node's roles in stubs/casa/work/roles/rolestate.properties (or
# under $CASA_STUB_HOME) and sets them in the node's role state (rolestate.properties beside
# $CASA_PLATFORM_STATE, as on the appliance); "--action promote --oldPGMaster ADDRESS" records the promotion there.
# The password or shared secret comes on standard input. As on the appliance, "configureRoles" with
# the roles, --adminCS and --enrollUser also enrolls this node: POST /casa/deployment/cluster/join on the admin
# node (the enroll user and the password from standard input) with the slice's uuid (slicedinstanceid
# in $CASA_PLATFORM_STATE) and its address (the host of $CASA_URL, this node's own CaSA URL; every node has the same port). Without
# those two variables the stand-in doesn't enroll.
import argparse, base64, json, os, ssl, sys, urllib.parse, urllib.request

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')
parser = argparse.ArgumentParser()
parser.add_argument('--action', required=True, choices=['configureRoles', 'promote', 'startServices', 'stopServices'])
for flag in ('admin', 'data', 'ui', 'replica', 'remoteCollector', 'witness', 'useHTTPSOnly', 'enableHA'):
    parser.add_argument('--' + flag, choices=['true', 'false'])
for flag in ('adminCS', 'enrollUser', 'enrollThumbprint', 'oldPGMaster', 'context'):
    parser.add_argument('--' + flag)
parser.add_argument('--force', action='store_true')
parser.add_argument('services', nargs='*')
args = parser.parse_args()
if args.action in ('startServices', 'stopServices'):
    if not args.services or any('/' in name or name.startswith('.') for name in args.services):
        print('%s needs service names' % args.action, file=sys.stderr)
        sys.exit(2)
    folder = os.path.join(home, 'services')
    os.makedirs(folder, exist_ok=True)
    state = 'running' if args.action == 'startServices' else 'stopped'
    for name in args.services:
        with open(os.path.join(folder, name), 'w') as f:
            f.write(state + ('' if not args.context else ' ' + args.context) + '\n')
        print('%s %s' % (name, state))
    if args.action == 'startServices' and 'cassandra' in args.services:
        # as Cassandra joins its cluster's ring through its seeds, this node joins the ring of cassandra_ring.py
        import cassandra_ring
        ring = cassandra_ring.load()
        if cassandra_ring.join(ring):
            cassandra_ring.save(ring)
    sys.exit(0)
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


def set_ini(ini, section, key, value):
    """Sets key = value in [section] of the INI file ini, keeping its other lines."""
    lines = open(ini).read().splitlines() if os.path.exists(ini) else []
    start = next((i for i, l in enumerate(lines) if l.strip() == '[%s]' % section), None)
    if start is None:
        lines += ['', '[%s]' % section, '%s = %s' % (key, value)]
    else:
        end = next((i for i in range(start + 1, len(lines)) if lines[i].strip().startswith('[')), len(lines))
        at = next((i for i in range(start + 1, end) if lines[i].split('=', 1)[0].strip() == key), None)
        if at is None:
            lines.insert(end, '%s = %s' % (key, value))
        else:
            lines[at] = '%s = %s' % (key, value)
    with open(ini, 'w') as f:
        f.write('\n'.join(lines) + '\n')


# as on the appliance, the roles go into the node's role state (RoleStatusService reads it), which sits
# beside its platform state
platform_state = os.environ.get('CASA_PLATFORM_STATE')
if args.action == 'configureRoles' and platform_state:
    role_state = os.path.join(os.path.dirname(platform_state), 'rolestate.properties')
    for flag in ('admin', 'data', 'ui', 'remoteCollector', 'witness'):
        if getattr(args, flag) is not None:
            set_ini(role_state, flag + 'Role', flag.lower() + 'roleenabled', getattr(args, flag))
    if args.useHTTPSOnly is not None:
        set_ini(role_state, 'remoteCollectorRole', 'usehttpsonly', args.useHTTPSOnly)

casa_url = os.environ.get('CASA_URL')
if args.action == 'configureRoles' and args.admin is not None and args.adminCS and args.enrollUser \
        and platform_state and casa_url:
    password = sys.stdin.read().strip()
    uuid = None
    for line in open(platform_state):
        if line.split('=', 1)[0].strip() == 'slicedinstanceid':
            uuid = line.split('=', 1)[1].strip()
    own = urllib.parse.urlsplit(casa_url)
    admin = args.adminCS.split(',')[0]
    if not admin.rsplit(':', 1)[-1].isdigit():
        admin = '%s:%s' % (admin, own.port)
    url = '%s://%s%s/deployment/cluster/join' % (own.scheme, admin, own.path.rstrip('/'))
    body = {'slice_uuid': uuid, 'slice_address': own.hostname}
    if args.enrollThumbprint:
        body['master_thumbprint'] = args.enrollThumbprint
    request = urllib.request.Request(url, data=json.dumps(body).encode(), method='POST', headers={
        'Content-Type': 'application/json',
        'Authorization': 'Basic ' + base64.b64encode(('%s:%s' % (args.enrollUser, password)).encode()).decode()})
    try:
        with urllib.request.urlopen(request, context=ssl._create_unverified_context(), timeout=60) as response:
            print('enrolled: %s %s' % (response.status, url))
    except Exception as e:
        print('enroll failed: %s %s' % (url, e), file=sys.stderr)
        sys.exit(1)
