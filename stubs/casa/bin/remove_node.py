# Stand-in for the appliance's Cassandra module remove_node (PythonCassandraCommand.removeNodeModule):
# "ADDRESS --number_dc1_nodes N [--number_dc2_nodes M]" removes another node from the ring kept by
# cassandra_ring.py; this node and an address that isn't in the ring fail (exit code 1).
import argparse, cassandra_ring

parser = argparse.ArgumentParser()
parser.add_argument('address')
parser.add_argument('--number_dc1_nodes', type=int, required=True)
parser.add_argument('--number_dc2_nodes', type=int)
args = parser.parse_args()
ring = cassandra_ring.load()
if args.address == cassandra_ring.local_address():
    cassandra_ring.fail('cannot remove this node; decommission it instead')
if args.address not in cassandra_ring.members(ring):
    cassandra_ring.fail('%s is not a node of the ring' % args.address)
for key in ('DC1', 'DC2'):
    ring[key] = [a for a in ring[key] if a != args.address]
cassandra_ring.save(ring)
print('removed %s from the ring' % args.address)
