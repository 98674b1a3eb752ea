# Stand-in for the appliance's script that activates the web server certificate
# (SecurityService.activateWebServerCertificateCommandString): "DEFAULT" or "CUSTOM" makes that
# type the active one, "QUERY" prints the active type (DEFAULT until one is activated). The state is
# in stubs/casa/work/web-certificate/active (or under $CASA_STUB_HOME).
import os, sys

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')
folder = os.path.join(home, 'web-certificate')
path = os.path.join(folder, 'active')
if len(sys.argv) != 2 or sys.argv[1] not in ('DEFAULT', 'CUSTOM', 'QUERY'):
    print('usage: web-certificate-activate.py DEFAULT|CUSTOM|QUERY', file=sys.stderr)
    sys.exit(2)
if sys.argv[1] == 'QUERY':
    print(open(path).read().strip() if os.path.exists(path) else 'DEFAULT')
else:
    os.makedirs(folder, exist_ok=True)
    with open(path, 'w') as f:
        f.write(sys.argv[1] + '\n')
    print('activated ' + sys.argv[1])
