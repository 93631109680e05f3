/*
 * Lists the possible outcomes of an ingestion step: error, nothing, insert or update, each with a
 * short description that getDesc returns.
 */
package edu.zenvero.lgdc.database;

public enum DBIngestionResult {
  INGESTION_RESULT_ERROR ("error occurred"),
  INGESTION_RESULT_NONE ("nothing happened"),
  INGESTION_RESULT_INSERT ("inserted succesfully"),
  INGESTION_RESULT_UPDATE ("updated succesfully")  
  ;
 private final String desc;
  DBIngestionResult(String desc) {
     this.desc = desc;
  }
  public String getDesc() {
     return desc;
  }
}
