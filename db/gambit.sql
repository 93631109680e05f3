/* GAMBIT database (Firebird 3): the tables and columns that GambitDatabase, GambitDatabaseReader and
   GambitDatabaseWriter read and write. BLOB layouts (big-endian DataOutputStream):
   Coefficient.Data         = double[spatial][temporal], spatial-major, no header (Coefficients2D.toInputStream);
   Coefficient.Observations = int nLocations, int nTimeSteps, then per location: short Station.Ident,
                              nTimeSteps x (float value, short confidence score) (LocalData.toInputStream). */
CREATE TABLE Station (
  Ident SMALLINT NOT NULL PRIMARY KEY,
  UrsiCode VARCHAR(5) NOT NULL,
  Name VARCHAR(64) NOT NULL,
  Lat DOUBLE PRECISION NOT NULL,
  Lon DOUBLE PRECISION NOT NULL
);
CREATE TABLE Expansion (
  Ident INTEGER NOT NULL PRIMARY KEY,
  Name VARCHAR(32) NOT NULL,
  TemporalBasisLength INTEGER NOT NULL,
  SpatialBasisLength INTEGER NOT NULL
);
CREATE TABLE Assimilation (
  Ident INTEGER NOT NULL PRIMARY KEY,
  Name VARCHAR(32) NOT NULL,
  EarthGridLats INTEGER NOT NULL,
  EarthGridLons INTEGER NOT NULL
);
CREATE TABLE Version (
  Ident INTEGER NOT NULL PRIMARY KEY,
  Name VARCHAR(32) NOT NULL,
  AssimilationID INTEGER NOT NULL REFERENCES Assimilation (Ident),
  ExpansionID INTEGER NOT NULL REFERENCES Expansion (Ident),
  Description VARCHAR(256)
);
/* CharacteristicID: the DIDBase characteristic id (1 foF2, 32 hmF2, 41 B0, 42 B1) */
CREATE TABLE Coefficient (
  TimeUT TIMESTAMP NOT NULL,
  CharacteristicID INTEGER NOT NULL,
  VersionID INTEGER NOT NULL REFERENCES Version (Ident),
  Data BLOB SUB_TYPE 0,
  Observations BLOB SUB_TYPE 0,
  PRIMARY KEY (TimeUT, CharacteristicID, VersionID)
);
/* the readers connect with role COMMON */
CREATE ROLE COMMON;
GRANT SELECT ON Station TO ROLE COMMON;
GRANT SELECT ON Expansion TO ROLE COMMON;
GRANT SELECT ON Assimilation TO ROLE COMMON;
GRANT SELECT ON Version TO ROLE COMMON;
GRANT SELECT ON Coefficient TO ROLE COMMON;
COMMIT;
