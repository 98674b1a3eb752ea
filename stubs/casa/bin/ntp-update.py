# Stand-in for the appliance's script that sets this node's NTP servers (PythonNtpDao.updateCommand):
# reads the JSON list of addresses on stdin and keeps it in stubs/casa/work/ntp.json (or $CASA_STUB_HOME).
import json, os, sys

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')
os.makedirs(home, exist_ok=True)
servers = json.loads(sys.stdin.read() or '[]')
with open(os.path.join(home, 'ntp.json'), 'w') as f:
    json.dump([str(a) for a in servers], f)
print('ntp servers set: %s' % ', '.join(servers))
