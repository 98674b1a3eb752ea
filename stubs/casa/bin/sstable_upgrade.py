# Stand-in for the appliance's script that upgrades this node's SSTables (PythonCassandraCommand.ssTableUpgrade):
# records the time of the upgrade in the ring kept by cassandra_ring.py ("sstablesUpgraded").
import time, cassandra_ring

ring = cassandra_ring.load()
ring['sstablesUpgraded'] = time.strftime('%Y-%m-%dT%H:%M:%S')
cassandra_ring.save(ring)
print('SSTables of %d keyspaces upgraded' % len(cassandra_ring.SCHEMA))
