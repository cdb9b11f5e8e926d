-- Schema of the navigation databases (global, commissioning, robot and extended log database), as the navigation part reads and writes it.
CREATE SCHEMA config;
CREATE SCHEMA environment;
CREATE SCHEMA localruntime;

CREATE TABLE config.configversion (version text);
CREATE TABLE config.robottype (
  robottypeid integer PRIMARY KEY, typename text, drivetyp text, shape text, height double precision, mass double precision,
  maxv double precision, maxvx double precision, maxvy double precision, maxvtheta double precision,
  maxaccelerationx double precision, maxaccelerationy double precision, maxaccelerationtheta double precision,
  maxdecelerationx double precision, maxdecelerationy double precision, maxdecelerationtheta double precision,
  backwardmotionpermitted boolean, masscenteroffsetx double precision, masscenteroffsety double precision,
  masscenteroffsetz double precision, odocenteroffsetx double precision, odocenteroffsety double precision, lasttime timestamp);
CREATE TABLE config.robotinstance (
  robotinstanceid serial PRIMARY KEY, robottypeid integer, robotname text, hostname text, installtime text, lasttime timestamp);
CREATE TABLE config.config (
  configid serial PRIMARY KEY, robottypeid integer, groupname text, name text, value text, datatype text);
CREATE TABLE config.adjust (
  adjustid serial PRIMARY KEY, robotinstanceid integer, tablename text, entryid integer, value text, datatype text);
CREATE TABLE config.laser (
  laserid serial PRIMARY KEY, robottypeid integer, lasertype text, connectionstring text,
  posx double precision, posy double precision, posz double precision, postheta double precision, posphi double precision,
  pospsi double precision, firstusablebeam integer, lastusablebeam integer, minusablerange double precision,
  maxusablerange double precision, specificconfig text);
CREATE TABLE config.commandinterface (robottypeid integer, name text, value text);
CREATE TABLE config.controllerregistration (robottypeid integer, name text, value text);
CREATE TABLE config.modulemanagement (robottypeid integer, name text, value text);
CREATE TABLE config.payload (payloadid integer, robottypeid integer, name text);
CREATE TABLE config.trailer (
  trailertypeid integer PRIMARY KEY, trailername text, mass double precision, height double precision,
  trailerpolygonvertices text, pillarpolygonvertices text, pillarwidth text, trailerfrontposes text);
CREATE TABLE config.bindingpoint (
  bindingpointid serial PRIMARY KEY, trailertypeid integer, robottypeid integer, entryid integer,
  trailerbindingx double precision, trailerbindingy double precision, trailerbindingtheta double precision,
  odocenteroffsetx double precision, odocenteroffsety double precision);

CREATE TABLE environment.environmentversion (version text);
CREATE TABLE environment.map (mapid integer PRIMARY KEY, mapoid oid);
CREATE TABLE environment.location (
  locationid serial PRIMARY KEY, mapid integer, name text, posx double precision, posy double precision,
  postheta double precision, lasttime timestamp);
CREATE TABLE environment.finelocalizationparams (locationid integer, params text);
CREATE TABLE environment.referencescandata (locationid integer, data text);
CREATE TABLE environment.referencescanparams (locationid integer, params text);
CREATE TABLE environment.lasermeasurement (
  lasermeasurementid serial PRIMARY KEY, locationid integer, laserid integer, robotinstanceid integer,
  rangereadings text, remissionreadings text, comment text, lasttime timestamp);
CREATE TABLE environment.matcherparams (
  lasermeasurementid integer, enabled boolean, param1 double precision, param2 double precision, param3 double precision,
  param4 double precision, param5 double precision, param6 double precision, param7 double precision,
  param8 double precision, lasttime timestamp);
CREATE TABLE environment.platformpath (platformpathid serial PRIMARY KEY, name text, startlocid integer, endlocid integer);
CREATE TABLE environment.platformpathpoint (
  platformpathid integer, pointindex integer, posx double precision, posy double precision, postheta double precision,
  tangentlength integer);
CREATE TABLE environment.mapzone (
  mapzoneid serial PRIMARY KEY, mapid integer, zonename text, vertices text, enabled boolean, lasttime timestamp);
CREATE TABLE environment.mapzoneconfiguration (
  mapzoneid integer, robottypeid integer, zonedisabled boolean, maxvt double precision, maxvr double precision,
  lasttime timestamp);

CREATE TABLE localruntime.localruntimeversion (version text);
CREATE TABLE localruntime.runtimedefinition (
  robotinstanceid integer, payloadid integer, mapid integer, outsideconnection text, lasttime timestamp);

CREATE TABLE robotLog (
  robotinstanceid integer, mapid integer, posx double precision, posy double precision, postheta double precision,
  state text, lasttime timestamp);

INSERT INTO config.configversion VALUES ('0.3');
INSERT INTO environment.environmentversion VALUES ('0.3');
INSERT INTO localruntime.localruntimeversion VALUES ('0.1');
