# Stand-in for the appliance's slice online state script (OnlineStateCommand, casa.onlineStateCommand.*):
# "--action bringSliceOnline --startServices true" puts this slice online, "--action bringSliceOffline
# --offlineReason REASON" takes it offline with that reason. It starts and stops no service; it records the
# state where CaSA reads it back (RoleState): sliceonline and offlinereason in the [generalSettings] of the
# node's rolestate.properties, which sits beside the platform state named by $CASA_PLATFORM_STATE (both in
# the node's state folder, ${casa.conf}). The other lines of the file are kept. The node's analytics
# service (and its collector), which --startServices starts with the slice, is recorded in
# stubs/casa/work/analytics/SLICE_UUID (or under $CASA_STUB_HOME; the uuid is slicedinstanceid of the
# platform state) as {"state": "STARTED", "address": the host of $CASA_URL}; going offline removes it. The suite-api stand-in answers the analytics
# cluster state (GET /suite-api/internal/casa/clusters/state) from these records.
import argparse, json, os, sys, urllib.parse

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')

parser = argparse.ArgumentParser()
parser.add_argument('--action', required=True, choices=['bringSliceOnline', 'bringSliceOffline'])
parser.add_argument('--startServices', choices=['true', 'false'])
parser.add_argument('--offlineReason', default='')
args = parser.parse_args()
platform_state = os.environ.get('CASA_PLATFORM_STATE')
if not platform_state:
    print('CASA_PLATFORM_STATE is not set: no state folder', file=sys.stderr)
    sys.exit(2)
path = os.path.join(os.path.dirname(os.path.abspath(platform_state)), 'rolestate.properties')
values = {'sliceonline': 'true' if args.action == 'bringSliceOnline' else 'false',
          'offlinereason': '' if args.action == 'bringSliceOnline' else args.offlineReason}

lines = open(path).read().splitlines() if os.path.exists(path) else []
section, general_end = None, None
for i, line in enumerate(lines):
    stripped = line.strip()
    if stripped.startswith('['):
        section = stripped
        if section == '[generalSettings]':
            general_end = i + 1
        continue
    key = stripped.split('=', 1)[0].strip()
    if section == '[generalSettings]':
        general_end = i + 1
        if '=' in stripped and key in values:
            lines[i] = '%s = %s' % (key, values.pop(key))
if values:
    if general_end is None:
        lines += ['', '[generalSettings]']
        general_end = len(lines)
    lines[general_end:general_end] = ['%s = %s' % (key, value) for key, value in values.items()]
with open(path, 'w') as f:
    f.write('\n'.join(lines) + '\n')
uuid = None
for line in open(platform_state):
    if line.split('=', 1)[0].strip() == 'slicedinstanceid':
        uuid = line.split('=', 1)[1].strip()
if uuid:
    analytics = os.path.join(home, 'analytics', uuid)
    if args.action == 'bringSliceOnline' and args.startServices == 'true':
        os.makedirs(os.path.dirname(analytics), exist_ok=True)
        with open(analytics, 'w') as f:
            json.dump({'state': 'STARTED', 'address': urllib.parse.urlsplit(os.environ.get('CASA_URL', '')).hostname or 'localhost'}, f)
    elif args.action == 'bringSliceOffline' and os.path.exists(analytics):
        os.remove(analytics)
print('slice %s' % ('online' if args.action == 'bringSliceOnline' else 'offline: ' + args.offlineReason))
