-- Init file of the stand-in server (mysql/bin/mysqld), run at each start: root's password is the
-- one MySQL.init() connects with, and "test" is the database it connects to first.
DROP USER IF EXISTS 'root'@'127.0.0.1', 'root'@'::1';
ALTER USER 'root'@'localhost' IDENTIFIED BY 'DB_PASSWORD_PLACEHOLDER';
CREATE DATABASE IF NOT EXISTS test;
