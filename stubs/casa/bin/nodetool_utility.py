# Stand-in for the appliance's Cassandra module nodetool_utility (PythonCassandraCommand.nodetoolUtilityModule):
# "--action ACTION [--arg1 A] [--arg2 B]" prints what "nodetool ACTION A B" prints for this node's
# Cassandra, from the ring kept by cassandra_ring.py: status, info, describecluster, gossipinfo, tpstats,
# compactionstats, compactionhistory, cfstats [KEYSPACE[.TABLE]] (an unknown one prints "Unknown
# keyspace" / "Unknown column families", as the caller reads it), compact KEYSPACE TABLE (recorded in
# the compaction history), rebuild DC. Other actions fail (exit code 1).
import argparse, subprocess, sys, time, cassandra_ring, os

parser = argparse.ArgumentParser()
parser.add_argument('--action', required=True)
parser.add_argument('--arg1')
parser.add_argument('--arg2')
args = parser.parse_args()
ring = cassandra_ring.load()
local = cassandra_ring.local_address()
schema = cassandra_ring.SCHEMA
dc = 'DC2' if local in ring['DC2'] else 'DC1'


def table_stats(keyspace, tables):
    print('Keyspace : %s' % keyspace)
    print('\tRead Count: 0')
    print('\tWrite Count: 0')
    for table in tables:
        print('\t\tTable: %s' % table)
        print('\t\tSSTable count: 0')
        print('\t\tSpace used (live): 0')
    print('----------------')


if args.action == 'status':
    subprocess.run([sys.executable, os.path.join(os.path.dirname(os.path.abspath(__file__)), 'nodetool_status.py')], check=True)
elif args.action == 'info':
    print('ID                     : %s' % local)
    print('Gossip active          : true')
    print('Native Transport active: true')
    print('Load                   : 0 KiB')
    print('Data Center            : %s' % dc)
    print('Rack                   : rack1')
elif args.action == 'describecluster':
    print('Cluster Information:')
    print('\tName: cluster')
    print('\tSnitch: org.apache.cassandra.locator.GossipingPropertyFileSnitch')
    print('\tSchema versions:')
    print('\t\t1: [%s]' % ', '.join(cassandra_ring.members(ring)))
elif args.action == 'gossipinfo':
    for address in cassandra_ring.members(ring):
        print('/%s' % address)
        print('  DC:%s' % ('DC2' if address in ring['DC2'] else 'DC1'))
        print('  STATUS:NORMAL')
elif args.action == 'tpstats':
    print('Pool Name                    Active   Pending      Completed   Blocked  All time blocked')
    for pool in ('ReadStage', 'MutationStage', 'CompactionExecutor', 'GossipStage'):
        print('%-28s %6d %9d %14d %9d %17d' % (pool, 0, 0, 0, 0, 0))
elif args.action == 'compactionstats':
    print('pending tasks: 0')
elif args.action == 'compactionhistory':
    print('Compaction History:')
    if not ring['compactions']:
        print('There is no compaction history')
    for keyspace, table, when in ring['compactions']:
        print('%s %s %s' % (keyspace, table, when))
elif args.action == 'cfstats':
    keyspace, _, table = (args.arg1 or '').partition('.')
    if not keyspace:
        for name in sorted(schema):
            table_stats(name, schema[name])
    elif keyspace not in schema:
        print('nodetool: Unknown keyspace: %s' % keyspace)
    elif table and table not in schema[keyspace]:
        print('nodetool: Unknown column families: %s' % table)
    else:
        table_stats(keyspace, [table] if table else schema[keyspace])
elif args.action == 'compact':
    if args.arg1 not in schema or (args.arg2 and args.arg2 not in schema[args.arg1]):
        cassandra_ring.fail('nodetool: Unknown keyspace/table %s.%s' % (args.arg1, args.arg2))
    ring['compactions'].append([args.arg1, args.arg2 or '', time.strftime('%Y-%m-%dT%H:%M:%S')])
    cassandra_ring.save(ring)
elif args.action == 'rebuild':
    if args.arg1 not in ('DC1', 'DC2'):
        cassandra_ring.fail('nodetool: unknown data center %s' % args.arg1)
    print('rebuilt from %s' % args.arg1)
else:
    cassandra_ring.fail('nodetool: unknown command %s' % args.action)
