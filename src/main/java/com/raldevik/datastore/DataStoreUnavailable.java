package com.raldevik.datastore;

/**
 * Cannot connect to the relational database for the data store.
 *
 */
public class DataStoreUnavailable
  extends DataStoreException
{
  public static final long serialVersionUID = 1;

  /**
   * Constructor for DataStoreUnavailable.
   *
   * @param throwable the exception.
   */
  public DataStoreUnavailable(Throwable throwable)
  {
    // throwable must be non-null. Its localized message fills the "datastore-unavailable" text,
    // and it becomes the cause whose chain is scanned.
    super(Package.errors.getFormatted("datastore-unavailable",throwable.getLocalizedMessage()),
          throwable);
  }

}
