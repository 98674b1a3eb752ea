# Stand-in for the appliance's script that replicates the Cassandra user among the nodes
# (PythonCassandraCommand.replicateCassandraUserModule): records the ring's nodes that have the user
# in the ring kept by cassandra_ring.py ("user": [address, ...]).
import cassandra_ring

ring = cassandra_ring.load()
ring['user'] = cassandra_ring.members(ring)
cassandra_ring.save(ring)
print('Cassandra user replicated to %s' % ', '.join(ring['user']))
