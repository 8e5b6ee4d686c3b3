#!/usr/bin/env bash
# Installs MariaDB where it is missing, starts it on 127.0.0.1:3306 in the background,
# creates the database loggergateway with its user, and loads src/main/resources/record.sql.
# Run as root from the project's root; running it again while the server is up is fine.
set -e
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
	install -d -o mysql -g mysql /run/mysqld
	[ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
	nohup mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >/tmp/loggergateway-mariadb.log 2>&1 &
	for i in $(seq 60); do
		mariadb-admin ping >/dev/null 2>&1 && break
		sleep 1
	done
fi
mariadb-admin ping
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS loggergateway;
CREATE USER IF NOT EXISTS 'loggergateway'@'127.0.0.1' IDENTIFIED BY 'loggergateway';
GRANT ALL ON loggergateway.* TO 'loggergateway'@'127.0.0.1';
SQL
mariadb loggergateway < src/main/resources/record.sql
