# Stand-in for the appliance's Cassandra module decommission (PythonCassandraCommand.decommissionModule):
# "--number_dc1_nodes N [--number_dc2_nodes M] [--force]" takes this node out of the ring kept by
# cassandra_ring.py. The last node of the ring is kept unless --force; a node not in the ring fails
# with exit code 5000 (its Cassandra is down), as the caller reads it.
import argparse, cassandra_ring

parser = argparse.ArgumentParser()
parser.add_argument('--number_dc1_nodes', type=int, required=True)
parser.add_argument('--number_dc2_nodes', type=int)
parser.add_argument('--force', action='store_true')
args = parser.parse_args()
ring = cassandra_ring.load()
local = cassandra_ring.local_address()
if local not in cassandra_ring.members(ring):
    cassandra_ring.fail('Cassandra on %s is down' % local, 5000)
if len(cassandra_ring.members(ring)) == 1 and not args.force:
    cassandra_ring.fail('%s is the last node of the ring' % local)
for key in ('DC1', 'DC2'):
    ring[key] = [a for a in ring[key] if a != local]
cassandra_ring.save(ring)
print('decommissioned %s' % local)
