# Sourced by the ssh, scp, rsync and sshfs stand-ins with USER and the node folder: the password
# in SSHPASS (set by the sshpass stand-in) must be USER's line in the folder's .passwords file.
if [ -n "$SSHPASS" ] && [ -f "$2/.passwords" ] && ! grep -qxF "$1:$SSHPASS" "$2/.passwords"; then
  echo "$1@${2}: Permission denied (password)." >&2
  return 1
fi
return 0
