# Stand-in for the appliance's Cassandra module that prints the mode of "nodetool netstats" (PythonCassandraCommand.netstatsModule):
# the mode of this node's Cassandra, "NORMAL" while it is in the ring kept by cassandra_ring.py,
# "DECOMMISSIONED" after it left (the decommission's status, which its caller compares with DECOMMISSIONED).
import cassandra_ring

ring = cassandra_ring.load()
print('NORMAL' if cassandra_ring.local_address() in cassandra_ring.members(ring) else 'DECOMMISSIONED')
