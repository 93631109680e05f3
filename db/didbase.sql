/* DIDBase (Digital Ionogram DataBase, Firebird 3) in its plainest working form: only the tables and columns
   DIDBaseReader queries. One Measurement row is one characteristic scaled from one ionogram of a station:
   CharacteristicID is the DIDBase characteristic id (1 foF2 [MHz], 32 hmF2 [km], 41 B0 [km], 42 B1),
   ConfidenceScore 0..100 (>80 good, <41 poor, 999 manual scaling). */
CREATE TABLE Station (
  Ident INTEGER NOT NULL PRIMARY KEY,
  UrsiCode VARCHAR(5) NOT NULL,
  Name VARCHAR(64) NOT NULL,
  Lat DOUBLE PRECISION NOT NULL,
  Lon DOUBLE PRECISION NOT NULL
);
CREATE TABLE Measurement (
  StationID INTEGER NOT NULL REFERENCES Station (Ident),
  TimeUT TIMESTAMP NOT NULL,
  CharacteristicID INTEGER NOT NULL,
  ObservedValue DOUBLE PRECISION NOT NULL,
  ConfidenceScore SMALLINT NOT NULL,
  PRIMARY KEY (StationID, TimeUT, CharacteristicID)
);
COMMIT;
