# Stand-in for the appliance's Cassandra module initial_cluster_setup (PythonCassandraCommand.initialClusterSetupModule):
# "--num-data-nodes N [--num-dc1-nodes A --num-dc2-nodes B]" sets up the ring kept by cassandra_ring.py
# anew: its nodes stay (this node joins DC1 if not in it), its compactions go; the node counts must be
# positive and add up.
import argparse, cassandra_ring

parser = argparse.ArgumentParser()
parser.add_argument('--num-data-nodes', type=int, required=True)
parser.add_argument('--num-dc1-nodes', type=int)
parser.add_argument('--num-dc2-nodes', type=int)
args = parser.parse_args()
if args.num_data_nodes < 1:
    cassandra_ring.fail('the cluster needs a data node')
if args.num_dc1_nodes is not None and args.num_dc1_nodes + (args.num_dc2_nodes or 0) != args.num_data_nodes:
    cassandra_ring.fail('the data center node counts do not add up to %d' % args.num_data_nodes)
ring = cassandra_ring.load()
cassandra_ring.join(ring)
cassandra_ring.save({'DC1': ring['DC1'], 'DC2': ring['DC2'], 'compactions': []})
print('Cassandra set up for %d data nodes' % args.num_data_nodes)
