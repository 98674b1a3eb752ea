# Stand-in for the appliance's watchdog script (DefaultWatchdogService.watchdogScriptPath):
# "--enable NAME" or "--disable NAME" (with --force) records the service's watchdog state in
# stubs/casa/work/watchdog/NAME (or under $CASA_STUB_HOME).
import argparse, os, sys

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')
parser = argparse.ArgumentParser()
parser.add_argument('--enable')
parser.add_argument('--disable')
parser.add_argument('--force', action='store_true')
args = parser.parse_args()
name = args.enable or args.disable
if not name or '/' in name or name.startswith('.'):
    print('a service name is needed', file=sys.stderr)
    sys.exit(2)
folder = os.path.join(home, 'watchdog')
os.makedirs(folder, exist_ok=True)
with open(os.path.join(folder, name), 'w') as f:
    f.write('enabled\n' if args.enable else 'disabled\n')
print('watchdog %s for %s' % ('enabled' if args.enable else 'disabled', name))
