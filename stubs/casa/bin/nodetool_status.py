# Stand-in for the appliance's Cassandra module nodetool_status (PythonCassandraCommand.nodetoolStatusModule):
# prints "nodetool status" of the ring kept by cassandra_ring.py, one line a node: UN (up, normal), or DN
# (down) for this node while its Cassandra is stopped, then the address.
import cassandra_ring

ring = cassandra_ring.load()
for dc in ('DC1', 'DC2'):
    if not ring[dc]:
        continue
    print('Datacenter: %s' % dc)
    print('=' * (12 + len(dc)))
    print('Status=Up/Down')
    print('|/ State=Normal/Leaving/Joining/Moving')
    print('--  Address    Load       Tokens  Owns (effective)  Host ID  Rack')
    share = 100.0 / len(cassandra_ring.members(ring))
    for address in ring[dc]:
        up = address != cassandra_ring.local_address() or cassandra_ring.local_running()
        print('%sN  %s  0 KiB  256  %.1f%%  %s  rack1' % ('U' if up else 'D', address, share, address))
