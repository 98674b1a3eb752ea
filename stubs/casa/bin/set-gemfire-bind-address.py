# Stand-in for the appliance's script that sets GemFire's bind address after a DHCP address change
# (DHCPConfigurationUpdater.setGemfireBindAddressScriptPath): records the address it is given in
# stubs/casa/work/gemfire-bind-address (or under $CASA_STUB_HOME).
import os, sys

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')
os.makedirs(home, exist_ok=True)
with open(os.path.join(home, 'gemfire-bind-address'), 'w') as f:
    f.write(sys.argv[1] if len(sys.argv) > 1 else '')
print('gemfire bind address set: %s' % (sys.argv[1] if len(sys.argv) > 1 else ''))
