#!/bin/sh
# Starts the chat server (Debian's prosody, config beside this script) in the background, makes an account
# for each member of the backend seed (stubs/server/seed/spine.json: loginName, password) and waits until
# 127.0.0.1:5222 answers. Its files go to $XMPP_RUN (default /tmp/yilingdoctor-xmpp); stop it with
# kill $(cat /tmp/yilingdoctor-xmpp/prosody.pid)
set -e
DIR=$(cd "$(dirname "$0")" && pwd)
CFG=$DIR/prosody.cfg.lua
RUN=${XMPP_RUN:-/tmp/yilingdoctor-xmpp}
export XMPP_RUN=$RUN
mkdir -p $RUN/data
python3 - "$DIR/../server/seed/spine.json" <<'PY' | while read -r name pwd; do
import json, sys
for m in json.load(open(sys.argv[1], encoding="utf-8"))["members"]:
    print(m["loginName"], m["password"])
PY
	prosodyctl --config "$CFG" register "$name" test "$pwd" >/dev/null
done
up() {
	python3 -c "import socket; socket.create_connection(('127.0.0.1', 5222), 1).close()" 2>/dev/null
}
if up; then
	echo "prosody already running (pid $(cat $RUN/prosody.pid 2>/dev/null))"
	exit 0
fi
# a server of an earlier run that does not answer here (e.g. in another network namespace) holds the pidfile
if [ -f $RUN/prosody.pid ] && kill -0 "$(cat $RUN/prosody.pid)" 2>/dev/null; then
	kill "$(cat $RUN/prosody.pid)"
	sleep 1
fi
nohup prosody -F --config "$CFG" > $RUN/stdout.log 2>&1 &
for i in $(seq 1 50); do
	if up; then
		echo "prosody up on 127.0.0.1:5222 (pid $(cat $RUN/prosody.pid 2>/dev/null))"
		exit 0
	fi
	sleep 0.2
done
echo "prosody did not start; see $RUN/prosody.log" >&2
exit 1
