# Stand-in for the appliance's script that restarts the web server gracefully
# (SecurityService.httpdGracefulRestartScript). The caller reads back only its exit code. It counts
# the restarts in stubs/casa/work/httpd/restarts (or under $CASA_STUB_HOME).
import os

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')
folder = os.path.join(home, 'httpd')
os.makedirs(folder, exist_ok=True)
path = os.path.join(folder, 'restarts')
count = int(open(path).read().strip() or 0) if os.path.exists(path) else 0
with open(path, 'w') as f:
    f.write('%d\n' % (count + 1))
print('httpd restarted gracefully')
