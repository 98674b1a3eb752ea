# Stand-in for the appliance's Cassandra module that prints "nodetool netstats" (PythonCassandraCommand.netstatsModule):
# the mode of this node's Cassandra, "Mode: NORMAL" while it is in the ring kept by cassandra_ring.py,
# "Mode: DECOMMISSIONED" after it left.
import cassandra_ring

ring = cassandra_ring.load()
print('Mode: %s' % ('NORMAL' if cassandra_ring.local_address() in cassandra_ring.members(ring) else 'DECOMMISSIONED'))
