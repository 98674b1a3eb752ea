# Stand-in for the appliance's Cassandra, shared by the Cassandra module stand-ins (validate_cluster,
# decommission, remove_node, initial_cluster_setup, nodetool_status, nodetool_utility,
# replicate_cassandra_user.py): the ring of this node's Cassandra is kept in
# stubs/casa/work/cassandra/ring.json (or under $CASA_STUB_HOME) as {"DC1": [address, ...], "DC2": [...],
# "compactions": [[keyspace, table, time], ...]}; the nodes of a cluster share the folder cassandra, and a
# node's Cassandra start (configure-roles.py startServices cassandra) joins the ring. Until a stand-in writes it, the ring is
# this node alone in DC1; the keyspaces are Cassandra's own (SCHEMA); this node's
# address is the host of $CASA_URL (the node's own CaSA URL), resolved, or 127.0.0.1. This node's
# Cassandra is down while configure-roles.py's stopServices has left work/services/cassandra "stopped".
import json, os, socket, sys, urllib.parse

home = os.environ.get('CASA_STUB_HOME') or os.path.join(os.path.dirname(os.path.dirname(os.path.abspath(__file__))), 'work')
path = os.path.join(home, 'cassandra', 'ring.json')


# the keyspaces and tables of this node's Cassandra
SCHEMA = {
    'system': ['local', 'peers', 'compaction_history', 'size_estimates'],
    'system_auth': ['roles', 'role_members', 'role_permissions'],
    'system_schema': ['keyspaces', 'tables', 'columns'],
    'system_distributed': ['repair_history', 'parent_repair_history'],
    'system_traces': ['sessions', 'events'],
}


def local_address():
    host = urllib.parse.urlsplit(os.environ.get('CASA_URL', '')).hostname
    try:
        return socket.gethostbyname(host) if host else '127.0.0.1'
    except OSError:
        return '127.0.0.1'


def local_running():
    state = os.path.join(home, 'services', 'cassandra')
    return not os.path.exists(state) or not open(state).read().startswith('stopped')


def load():
    if os.path.exists(path):
        with open(path) as f:
            ring = json.load(f)
    else:
        ring = {'DC1': [local_address()]}
    for key in ('DC1', 'DC2', 'compactions'):
        ring.setdefault(key, [])
    return ring


def save(ring):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w') as f:
        json.dump(ring, f)


def members(ring):
    return ring['DC1'] + ring['DC2']


def join(ring):
    """Adds this node to DC1 of ring, unless it is a member already; whether it added it."""
    if local_address() in members(ring):
        return False
    ring['DC1'].append(local_address())
    return True


def fail(message, code=1):
    print(message, file=sys.stderr)
    sys.exit(code)
