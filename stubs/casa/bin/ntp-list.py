# Stand-in for the appliance's script that lists this node's NTP servers (PythonNtpDao.listCommand):
# prints {"time_servers": [{"address": ...}]} from stubs/casa/work/ntp.json (or $CASA_STUB_HOME).
import json, os

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')
path = os.path.join(home, 'ntp.json')
servers = json.load(open(path)) if os.path.exists(path) else []
print(json.dumps({'time_servers': [{'address': a} for a in servers]}))
