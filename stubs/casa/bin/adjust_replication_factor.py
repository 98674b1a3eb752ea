# Stand-in for the appliance's Cassandra module that adjusts the replication factor
# (PythonCassandraCommand.adjustReplicationFactorModule): "[--no-validate] --number_dc1_nodes N
# --number_dc2_nodes M" records the replication factor of each data center (its node count, at most 3)
# in the ring kept by cassandra_ring.py; negative counts or no node at all fail (exit code 1).
import argparse, cassandra_ring

parser = argparse.ArgumentParser()
parser.add_argument('--no-validate', action='store_true')
parser.add_argument('--number_dc1_nodes', type=int, required=True)
parser.add_argument('--number_dc2_nodes', type=int, required=True)
args = parser.parse_args()
if min(args.number_dc1_nodes, args.number_dc2_nodes) < 0 or args.number_dc1_nodes + args.number_dc2_nodes == 0:
    cassandra_ring.fail('bad node counts %d and %d' % (args.number_dc1_nodes, args.number_dc2_nodes))
ring = cassandra_ring.load()
ring['replication'] = {'DC1': min(args.number_dc1_nodes, 3), 'DC2': min(args.number_dc2_nodes, 3)}
cassandra_ring.save(ring)
print('replication factor: DC1 %(DC1)d, DC2 %(DC2)d' % ring['replication'])
