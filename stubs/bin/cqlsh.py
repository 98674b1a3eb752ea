# Stand-in for Cassandra's cqlsh.py (no Cassandra here); copy it to VCOPS_BASE/cassandra/current/bin/.
# "cqlsh.py [--ssl] --cqlshrc FILE -e STATEMENT" works on the data folder named by FILE's [standin]
# data_dir: a table is the folder KEYSPACE/TABLE-ID holding "schema" (its column list) and
# "data.csv" (its rows). Statements: DESC KEYSPACE, SOURCE 'file', COPY ks.t TO|FROM 'file',
# TRUNCATE ks.t, CREATE KEYSPACE, CREATE TABLE.
import configparser
import csv, sys
import glob, os, re, shutil, uuid

def tables(data_dir, ks):
    return {os.path.basename(d).split("-")[0]: d for d in sorted(glob.glob(os.path.join(data_dir, ks, "*-*")))}

def rows(path):
    with open(path, newline="") as f:
        return list(csv.reader(f))

def run(data_dir, stmt):
    s = stmt.strip().rstrip(";").strip()
    m = re.match(r"(?is)desc(?:ribe)?\s+keyspace\s+(\w+)$", s)
    if m:
        ks = m.group(1)
        print("CREATE KEYSPACE %s WITH replication = {'class': 'SimpleStrategy', 'replication_factor': '1'};\n" % ks)
        for t, d in tables(data_dir, ks).items():
            print("CREATE TABLE %s.%s (%s);\n" % (ks, t, open(os.path.join(d, "schema")).read().strip()))
        return 0
    m = re.match(r"(?is)source\s+'([^']+)'$", s)
    if m:
        rc = 0
        for part in open(m.group(1)).read().split(";"):
            if part.strip():
                rc = run(data_dir, part) or rc
        return rc
    m = re.match(r"(?is)create\s+keyspace\s+(\w+)\b", s)
    if m:
        os.makedirs(os.path.join(data_dir, m.group(1)), exist_ok=True)
        return 0
    m = re.match(r"(?is)create\s+table\s+(\w+)\.(\w+)\s*\((.*)\)$", s)
    if m:
        ks, t, cols = m.groups()
        if t in tables(data_dir, ks):
            print("<stdin>: AlreadyExists: Table '%s.%s' already exists" % (ks, t), file=sys.stderr)
            return 2
        d = os.path.join(data_dir, ks, "%s-%s" % (t, uuid.uuid4().hex))
        os.makedirs(d)
        open(os.path.join(d, "schema"), "w").write(cols.strip() + "\n")
        open(os.path.join(d, "data.csv"), "w").close()
        return 0
    m = re.match(r"(?is)(copy|truncate)\s+(\w+)\.(\w+)(?:\s+(to|from)\s+'([^']+)')?$", s)
    if m:
        op, ks, t, way, path = m.groups()
        d = tables(data_dir, ks).get(t)
        if d is None:
            print("<stdin>: InvalidRequest: unconfigured table %s" % t, file=sys.stderr)
            return 2
        data = os.path.join(d, "data.csv")
        if op.lower() == "truncate":
            open(data, "w").close()
        elif way.lower() == "to":
            shutil.copyfile(data, path)
            print("%d rows exported to 1 files" % len(rows(data)))
        else:
            new = rows(path)
            with open(data, "a", newline="") as f:
                csv.writer(f, lineterminator="\n").writerows(new)
            print("%d rows imported from 1 files" % len(new))
        return 0
    print("<stdin>: SyntaxException: line 1: no viable alternative at input '%s'" % s, file=sys.stderr)
    return 2

if __name__ == "__main__":
    args = sys.argv[1:]
    rc_file, stmt = args[args.index("--cqlshrc") + 1], args[args.index("-e") + 1]
    rc = configparser.ConfigParser()
    rc.read(rc_file)
    sys.exit(run(rc.get("standin", "data_dir"), stmt))
