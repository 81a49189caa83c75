#!/usr/bin/env bash
# Servidor Parse local que sustituye al servicio alojado de Parse: parse-server sobre
# PostgreSQL en localhost:1337/parse, con el id de aplicación y la clave de cliente de
# NovecientosApplication. Deja el pid en parse-server.pid y el registro en parse-server.log.
set -euo pipefail
cd "$(dirname "$0")"

BASE=novecientos
CLAVE_MAESTRA=${CLAVE_MAESTRA:-clave-maestra-local}

# PostgreSQL de Debian: el clúster no arranca solo en estas máquinas
VERSION=$(ls /etc/postgresql | sort -n | tail -1)
pg_ctlcluster "$VERSION" main start 2>/dev/null || pg_ctlcluster "$VERSION" main status >/dev/null

# Rol y base de datos, si faltan
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='$BASE'\"" | grep -q 1 \
	|| su postgres -c "psql -c \"CREATE ROLE $BASE LOGIN PASSWORD '$BASE'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='$BASE'\"" | grep -q 1 \
	|| su postgres -c "createdb -O $BASE $BASE"

[ -d node_modules ] || npm ci --no-audit --no-fund

node_modules/.bin/parse-server \
	--appId YOUR_PARSE_APPLICATION_ID \
	--clientKey YOUR_PARSE_CLIENT_KEY \
	--masterKey "$CLAVE_MAESTRA" \
	--databaseURI "postgres://$BASE:$BASE@localhost:5432/$BASE" \
	--port 1337 --mountPath /parse \
	--allowClientClassCreation true \
	> parse-server.log 2>&1 &
echo $! > parse-server.pid

for _ in $(seq 1 60); do
	if curl -sf http://localhost:1337/parse/health >/dev/null; then
		echo "parse-server listo en http://localhost:1337/parse"
		exit 0
	fi
	sleep 1
done
echo "parse-server no ha arrancado:" >&2
tail -20 parse-server.log >&2
exit 1
