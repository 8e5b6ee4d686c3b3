-- Table that CAltiLoggerGateway.recordData writes one row into per call.
CREATE TABLE IF NOT EXISTS record (
	RecordID	INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	logTime		DATETIME NOT NULL,
	SessionID	VARCHAR(255) NOT NULL,
	SystemID	VARCHAR(255) NOT NULL
);

-- The insert sets logTime=getdate(), which MariaDB lacks: it returns the current date and time.
CREATE OR REPLACE FUNCTION getdate() RETURNS DATETIME NOT DETERMINISTIC NO SQL RETURN NOW();
