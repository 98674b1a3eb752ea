# Stand-in for the appliance's Cassandra module validate_cluster (PythonCassandraCommand.validateClusterModule):
# "--valid_dc1_IPs A ... [--valid_dc2_IPs B ...]" drops from the ring kept by cassandra_ring.py the nodes
# that are not listed (this node stays) and puts each listed node in its data center.
import argparse, cassandra_ring

parser = argparse.ArgumentParser()
parser.add_argument('--valid_dc1_IPs', nargs='*', default=[])
parser.add_argument('--valid_dc2_IPs', nargs='*', default=[])
args = parser.parse_args()
ring = cassandra_ring.load()
local = cassandra_ring.local_address()
valid = set(args.valid_dc1_IPs) | set(args.valid_dc2_IPs) | {local}
removed = [a for a in cassandra_ring.members(ring) if a not in valid]
dc2 = [a for a in args.valid_dc2_IPs if a != local] + [a for a in ring['DC2'] if a == local]
dc1 = [a for a in args.valid_dc1_IPs if a not in dc2] + [a for a in ring['DC1'] if a == local and a not in args.valid_dc1_IPs]
if local not in dc1 + dc2:
    dc1.append(local)
ring['DC1'], ring['DC2'] = dc1, dc2
cassandra_ring.save(ring)
print('removed from the ring: %s' % (', '.join(removed) or 'none'))
