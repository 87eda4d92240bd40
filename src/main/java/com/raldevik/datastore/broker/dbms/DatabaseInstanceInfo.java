package com.raldevik.datastore.broker.dbms;

import com.raldevik.datastore.broker.Broker;
import com.raldevik.datastore.DataStoreException;
import com.raldevik.datastore.definition.Definition;
import com.raldevik.datastore.definition.SchemaVTypeDefinition;
import com.raldevik.datastore.definition.impl.SOADefinition;
import com.raldevik.datastore.definition.impl.SOADefinitions;
import com.raldevik.datastore.store.StoreChannel;
import com.raldevik.datastore.store.dbms.DBMSConfig;
import com.raldevik.datastore.store.dbms.SchemaManager;
import com.raldevik.datastore.store.dbms.SchemaStatus;
import com.raldevik.datastore.types.configuration.impl.NameSuffixMapping;
import com.raldevik.datastore.types.configuration.impl.SchemaUsage;
import com.raldevik.datastore.types.configuration.impl.ServiceUsage;
import com.raldevik.util.Assert;
import com.raldevik.util.UUID;
import com.raldevik.util.soa.utils.RaldeVikServiceInfo;
import com.raldevik.util.tracelogging.APLogManager;

import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

/**
 * Class for querying the control tables in a relational database to get information
 * about the state of the database.
 */
public final class DatabaseInstanceInfo
{
  private static final Logger initLogger =
    APLogManager.getLogger("com.raldevik.datastore.util.Trace.Initialize");

  //--- This suppresses the default constructor, ensuring non-instantiability.
  private DatabaseInstanceInfo() {}

  /**
   * Reads information about the current instance of the database using the given
   * DBMSBroker. Does the following:
   *   1) Gets the SchemaUsage and ServiceUsage information from the database
   *      into memory.
   *   2) Enforces schema upgrade policies.
   *   3) If option 1 is set, then this method deletes the SchemaUsage and
   *      ServiceUsage instances from the database memory copy.
   *   4) Does the SOADefinitions analysis and calls the SchemaManager when
   *      needed. This is called "schema mismatch checking".
   *   5) Provides "Multi-Tenant" enforcement, by using
   *      {@link #findServiceInList} and {@link #checkMayShareDatabase}.
   *   6) Updates the ServiceUsage table within the database with information about
   *      the new instance. This does not get done if option 8192 is set.
   *
   * @param broker The broker used to do the work. This must have the correct
   * options set.
   *
   * @param channel The channel to use when loading a merged schema. If this is
   * null, no schema analysis is done. This is basically a flag that indicates
   * whether this broker is being used for the first time to connect to the database.
   *
   * @param service The RaldeVikServiceInfo for the service that is connecting.
   *
   * @param serviceSchema The SOADefinition describing tables and columns for the
   * database.
   *
   * @param enforceOwnership True or false indicating whether service ownership should
   * be enforced.
   *
   * @param serviceIdHolder This parameter is a kludge used so Broker can get back
   * the "database owner" value so that it can be used when validating control
   * table information. The StringBuffer is never null initially; this is strictly
   * a way of returning data back to the caller.
   *
   * @param suffixMapName the identifier for a TableSuffixMap to use. Can be null
   * if the schema doesn't have any suffix tables.
   *
   * @return null or the SchemaStatus created when the SchemaManager was run against
   * a schema. The SchemaStatus is only present when a schema analysis was done.
   * This is signalled by a non-null StoreChannel.
   */
  public static SchemaStatus checkDatabaseUsage(DBMSBroker broker, StoreChannel channel,
      RaldeVikServiceInfo service, Definition serviceSchema, boolean enforceOwnership,
      StringBuffer serviceIdHolder, String suffixMapName)
  {
    Assert.isNotNull(serviceIdHolder, "caller must pass StringBuffer");

    //--- A null channel means this is not the first connection; no schema
    //--- analysis is done then.
    boolean newBrokerInitialization = true;
    if (channel == null)
    {
      newBrokerInitialization = false;
    }

    if (newBrokerInitialization)
    {
      // The three types must be loaded before the readAll calls below query them.
      broker.loadBootstrapTypes(new String[] { "ServiceUsage", "SchemaUsage", "NameSuffixMapping" });
    }

    List currentUsers = readAll(broker, "ServiceUsage");
    List currentSchemas = readAll(broker, "SchemaUsage");

    // This runs on every call, not only the first connection, so the NameSuffixMapping table is
    // written even under option 8192. It must precede checkSchemaVersion because it compiles
    // suffix types into the same definition object handed to the SchemaManager. A true result
    // forces schema analysis even when the versions match.
    boolean forceSchemaCheck = setTableSuffixInSchema(broker, serviceSchema, suffixMapName);

    SchemaStatus result = null;

    //--- We only need to update the SchemaUsage control table if we are on the
    //--- first connection.
    if (newBrokerInitialization)
    {
      result = checkSchemaVersion(broker, channel, serviceSchema, currentSchemas, currentUsers, forceSchemaCheck);
    }

    // This must stay after checkSchemaVersion, which still needs the full lists to delete the rows
    // under option 1. Clearing here only affects the steps below: with an empty user list, no
    // current usage is found, so a new ServiceUsage row is inserted.
    if (broker.hasOption(Broker.OPTION_EMPTY_DATASTORE))
    {
      currentUsers.clear(); //--- causes an INSERT of new ServiceUsage instance
      currentSchemas.clear();
    }

    // Under option 8192 the ServiceUsage table is left untouched and no operating service is
    // registered. Suffix mappings and, with option 1, deletions made by checkSchemaVersion have
    // already happened.
    if (broker.hasOption(Broker.OPTION_READONLY_NO_UPGRADE))
    {
      return result;
    }

    broker.begin(false);
    try
    {
      //--- See if we are currently a user of the database
      ServiceUsage curUsage = findServiceInList(service, currentUsers, enforceOwnership);
      ServiceUsage peerUsage = findPeerServiceInList(service, currentUsers);
        // see if any peer/clustered instances have already used the db
      ServiceUsage sharerUsage = findSharerServiceInList(service, currentUsers);
        // this is how old agents find "anybody else using this same user"
      String dbOwner;
      if (curUsage == null)
      {
        //--- We're not using the database yet
        checkMayShareDatabase(service, broker.getStoreChannelConfig(), currentUsers, enforceOwnership);
        curUsage = addToUsageTable(broker, service, peerUsage, sharerUsage);
        dbOwner = curUsage.getDbOwner();
      } else
      {
        dbOwner = curUsage.getDbOwner();
        if (dbOwner != null)
        {
          // A null stored owner leaves the broker's database owner unchanged.
          broker.setDatabaseOwner(dbOwner);
        }
        checkServiceVersion(service, curUsage);
        // A changed service version is only logged, never refused; this rewrites the row with the
        // running version, open time and connection info inside the caller's transaction.
        updateCurrentUsage(broker, service, curUsage);
      }
      broker.commit(false);

      // add the brokers service to the list of operating services
      broker.addOperatingService(service);

      String serviceId = curUsage.getServiceId();
      if (service.isClusterable())
      {
        Assert.isNotNull(serviceId, "serviceId");
        //--- inject into service if we don't already have it
        if (service.getServiceUUID() == null)
        {
          service.setServiceUUID(new UUID(serviceId));
        } else
        {
          // An injected or preset UUID must equal the stored service id; a clustered instance
          // cannot change identity against an existing row.
          Assert.check( service.getServiceUUID().toString().equals(serviceId), "service id mismatch" );
        }
      }
      if (dbOwner != null)
      {
        // Appends rather than replaces; the caller's buffer is expected to start empty.
        serviceIdHolder.append(dbOwner);
      }
    } finally
    {
      // Rolls back only if a transaction is still open, which covers an exception thrown before
      // commit, including DataStoreException from checkMayShareDatabase.
      if (broker.hasTransaction())
      {
        broker.rollback(false);
      }
    }

    return result;
  }

  private static boolean setTableSuffixInSchema(DBMSBroker broker, Definition serviceSchema, String suffixMapName)
  {
    boolean hasSuffixTypes = false;
    // Any Definition that is not a SOADefinition fails this cast with ClassCastException.
    SOADefinition definition = (SOADefinition) serviceSchema;
    if (SchemaManager.schemaHasSuffixes(definition))
    {
      // A schema with suffix tables cannot start without a map name. For schemas without them, the
      // name is ignored and false is returned.
      if ( suffixMapName == null )
      {
        String name = SOADefinition.getDefinitionName(definition);
        throw new IllegalStateException( "The schema '" + name
            + "' requires a suffix mapping name. You "
            + "should have called Broker.initialize(int options, String suffixMapName)");
      }

      int suffix = getTableSuffix(broker, suffixMapName, broker.hasOption(Broker.OPTION_EMPTY_DATASTORE));
      Assert.check(suffix>0, "suffix still must be > 0");
      definition.compileSuffixTypes(suffix);  // this set suffix tables into the definition
      hasSuffixTypes = true;
    }
    return hasSuffixTypes;
  }

  private static int getTableSuffix(DBMSBroker broker, String suffixMapName, boolean clearMapping)
  {
    List currentSuffixes = readAll(broker, "NameSuffixMapping");
    // Each stored mapping is removed in its own transaction, so a failure part-way leaves the
    // earlier removals in place.
    if (clearMapping)
    {
      for(int i=0; i<currentSuffixes.size(); i++)
      {
        NameSuffixMapping nameSuffixMapping = (NameSuffixMapping) currentSuffixes.get(i);
        broker.begin(false);
        broker.remove(nameSuffixMapping, false);
        broker.commit(false);
      }
      currentSuffixes.clear();
    }

    //--- See if the mapping is there.
    NameSuffixMapping match = getNameSuffixMapping(currentSuffixes, suffixMapName);
    if (match != null)
    {
      return updateNameSuffixMapping(broker, match);
    }

    //--- See if there is a NameSuffixMapping with a null name.
    NameSuffixMapping preAllocated = getSmallestNameSuffixMappingWithNullName(currentSuffixes);
    if (preAllocated != null)
    {
      // give it a name
      preAllocated.setName(suffixMapName);
      return updateNameSuffixMapping(broker, preAllocated);
    }

    //--- The mapping has not connected with the database before so create a new mapping.
    int maxExistingSuffix = getMaxExistingSuffix(currentSuffixes);

    NameSuffixMapping newNameSuffixMapping = new NameSuffixMapping();
    newNameSuffixMapping.setId(new UUID().toString());
    // New suffixes follow the highest in use, whether named or not. Example: suffixes 1, 2 and 5
    // give 6; an empty table gives 1.
    newNameSuffixMapping.setSuffix(maxExistingSuffix + 1);
    newNameSuffixMapping.setName(suffixMapName);
    newNameSuffixMapping.setCreatedDate(new Date().toString());

    return updateNameSuffixMapping(broker, newNameSuffixMapping );
  }

  private static int getMaxExistingSuffix(List currentSuffixes)
  {
    int max = 0;
    for(int i=0; i<currentSuffixes.size(); i++)
    {
      NameSuffixMapping nameSuffixMapping = (NameSuffixMapping) currentSuffixes.get(i);
      int suffix = nameSuffixMapping.getSuffix();
      if (suffix > max)
      {
        max = suffix;
      }
    }
    return max;
  }

  private static int updateNameSuffixMapping(DBMSBroker broker, NameSuffixMapping match)
  {
    match.setLastOpened(new Date().toString());
    broker.begin(false);
    broker.updateObject(match, false, "INSERT");
    broker.commit(false);
    int suffix = match.getSuffix();
    Assert.check( suffix > 0, "suffix must be non-zero" );
    return suffix;
  }

  private static NameSuffixMapping getNameSuffixMapping(List currentSuffixes, String suffixMapName)
  {
    for(int i=0; i<currentSuffixes.size(); i++)
    {
      NameSuffixMapping nameSuffixMapping = (NameSuffixMapping) currentSuffixes.get(i);
      // suffixMapName is non-null here because of the check in setTableSuffixInSchema; rows with a
      // null name never match.
      if (suffixMapName.equals(nameSuffixMapping.getName()))
      {
        return nameSuffixMapping;
      }
    }
    return null;
  }

  private static NameSuffixMapping getSmallestNameSuffixMappingWithNullName(List currentSuffixes)
  {
    NameSuffixMapping min = null;

    for(int i=0; i<currentSuffixes.size(); i++)
    {
      NameSuffixMapping nameSuffixMapping = (NameSuffixMapping) currentSuffixes.get(i);
      if (nameSuffixMapping.getName() == null)
      {
        int suffix = nameSuffixMapping.getSuffix();
        if (min != null)
        {
          int oldMin = min.getSuffix();
          if (suffix < oldMin)
          {
            min = nameSuffixMapping;
          }
        }
        else
        {
          min = nameSuffixMapping;
        }
      }
    }
    return min;
  }


  private static List readAll(DBMSBroker broker, String typeName)
  {
    return broker.buildQueryDuringInitialization(typeName).readAllDuringInitialization();
  }

  private static ServiceUsage findServiceInList(RaldeVikServiceInfo service,
      List currentUsers, boolean enforceOwnership)
  {
    // Matching rule: clustered services match on replicate id; a UUID with ownership enforced
    // matches on service id; otherwise the first row of the same service type is taken.
    if (service.isClusterable())
    {
      if (service.getReplicateUUID() == null)
      {
        throw new IllegalStateException( "replicated services must have a Replicate UUID" );
      }
      String desiredReplicateId = service.getReplicateUUID().toString();
      for (int i = 0; i < currentUsers.size(); i++)
      {
        ServiceUsage result = (ServiceUsage) currentUsers.get(i);

        if (desiredReplicateId.equals(result.getReplicateId()))
        {
          return result;
        }
      }
    } else if (service.getServiceUUID() != null && enforceOwnership)
    {
      // check for a specific service ID
      String desiredServiceId = service.getServiceUUID().toString();
      for (int i = 0; i < currentUsers.size(); i++)
      {
        ServiceUsage result = (ServiceUsage) currentUsers.get(i);

        if (desiredServiceId.equals(result.getServiceId()))
        {
          return result;
        }
      }
    } else
    {
      //--- If no service UUID was provided, use service type.
      String desiredServiceType = service.getServiceTypeName();
      for (int i = 0; i < currentUsers.size(); i++)
      {
        ServiceUsage result = (ServiceUsage) currentUsers.get(i);

        //--- Just need any one of the services with that service type
        if (result.getServiceType().equals(desiredServiceType))
        {
          return result;
        }
      }
    }
    return null;
  }

  private static ServiceUsage findPeerServiceInList(RaldeVikServiceInfo service,
      List currentUsers)
  {
    if (!service.isClusterable())
    {
      return null;
    }
    String desiredServiceType = service.getServiceTypeName();
    for (int i = 0; i < currentUsers.size(); i++)
    {
      ServiceUsage result = (ServiceUsage) currentUsers.get(i);

      //--- Just need any one of the services with that service type
      if (result.getServiceType().equals(desiredServiceType))
      {
        return result;
      }
    }
    return null;
  }

  //--- Finds a clustered service's row that uses the same DB resource name.
  private static ServiceUsage findSharerServiceInList(RaldeVikServiceInfo service,
      List currentUsers)
  {
    if (!service.isClusterable())
    {
      return null;
    }
    String desiredResourceName = service.getDBResourceName();
    if (desiredResourceName == null)
    {
      return null;
    }
    for (int i = 0; i < currentUsers.size(); i++)
    {
      ServiceUsage result = (ServiceUsage) currentUsers.get(i);

      //--- Just need any one of the services with that sharer ID
      if (result.getResourceName().equals(desiredResourceName))
      {
        return result;
      }
    }
    return null;
  }

  private static void checkMayShareDatabase(RaldeVikServiceInfo service, DBMSConfig config,
      List currentUsers, boolean enforceOwnership)
  {
    //--- A non-clustered service without a service UUID may use the same database
    //--- as other services. This is just the default behavior.
    if (service.getServiceUUID() == null && !service.isClusterable())
    {
      return;
    }

    // Utility service types are skipped on both sides: they neither block others nor are blocked.
    if (isUtiltyService(service.getServiceTypeName()))
    {
      return;
    }

    for (int i = 0; i < currentUsers.size(); i++)
    {
      ServiceUsage anotherUser = (ServiceUsage) currentUsers.get(i);

      if (isUtiltyService(anotherUser.getServiceType()))
      {
        continue;
      }

      //--- It is ok to have the same service sharing a database if it is with
      //--- a clustered peer.
      if (!service.isClusterable() &&
          anotherUser.getServiceType().equals(service.getServiceTypeName()))
      {
        // Reaching here with a non-clustered service implies a non-null service UUID, because of
        // the early return above, so the toString calls in the messages cannot see null.
        if (!service.canShareDatabase())
        {
          String msg = "Service " + service.getFriendlyName() +
              " (Type " + service.getServiceTypeName() +
              ", ID " + service.getServiceUUID().toString() +
              ") may not share the database at " + config.toString() +
              " because service " + anotherUser.getServiceName() +
              " (Type " + anotherUser.getServiceType() +
              ", ID " + anotherUser.getServiceId() +
              ") is already using this database";
          initLogger.info(msg);
          if (enforceOwnership)
          {
            throw new DataStoreException(msg);
          }
          // Without ownership enforcement a refusal is only logged, and the remaining rows are not
          // examined.
          return; // no reason to check further
        }
        String msg = "Service " + service.getFriendlyName() +
            " (Type " + service.getServiceTypeName() +
            ", ID " + service.getServiceUUID().toString() +
            ") is sharing the database at " + config.toString() +
            " with service " + anotherUser.getServiceName() +
            " (Type " + anotherUser.getServiceType() +
            ", ID " + anotherUser.getServiceId() + ")";
        initLogger.info(msg);
      }

      //--- See if our service version can share with the existing service
      if (!serviceCanShare(service, anotherUser.getServiceType()))
      {
        String msg = "The " + service.getServiceTypeName() +
            " may not share its database with " + anotherUser.getServiceType() +
            ".";
        initLogger.info(msg);
        if (enforceOwnership)
        {
          throw new DataStoreException( msg );
        }
        return; // no reason to check further
      }
    }
  }

  //--- A service may share if it allows database sharing, or if the other
  //--- service is the agent.
  private static boolean serviceCanShare(RaldeVikServiceInfo myService, String otherService)
  {
    if (myService.canShareDatabase())
    {
      return true;
    }
    //--- By default, services can share with the agent.
    if (otherService.equals("AgentService"))
    {
      return true;
    }
    return false;
  }

  private static boolean isUtiltyService(String name)
  {
    // The name must be non-null; rows with a null service type fail here.
    return name.equals("DatastoreUtil") || name.equals("DatabaseMergeService");
  }

  public static ServiceUsage addToUsageTable(DBMSBroker broker, RaldeVikServiceInfo service,
      ServiceUsage peerUsage, ServiceUsage sharerUsage)
  {
    ServiceUsage s = new ServiceUsage();

    s.setId(new UUID().toString());

    //--- If the service has a UUID set, then we use it as the ServiceUUID,
    //--- otherwise, we generate a UUID for the service id.
    UUID uuid = service.getServiceUUID();
    // A non-clustered service with no UUID gets neither a service id nor a database owner, so the
    // caller appends nothing to serviceIdHolder.
    if (uuid != null)
    {
      String serviceId = uuid.toString();
      s.setServiceId(serviceId);
      broker.setDatabaseOwner(serviceId);
      s.setDbOwner(serviceId);
    } else if (service.isClusterable())
    {
      // Owner precedence for a clustered service without its own UUID: the peer's owner, then the
      // owner of a row with the same resource name, then this service's own service id. Peers of
      // one type therefore share one service id.
      String dbOwnerId = null;
      String clusServiceId;
      if (peerUsage != null)
      {
        // re-use clustered peer's service id
        clusServiceId = peerUsage.getServiceId();
        dbOwnerId = peerUsage.getDbOwner();
      } else
      {
        //--- Generate a random UUID for the clustered service
        clusServiceId = new UUID().toString();
      }
      if (dbOwnerId == null)
      {
        if (sharerUsage != null)
        {
          // peer must have old data, or no data:
          dbOwnerId = sharerUsage.getDbOwner();
        } else
        {
          // it's okay to have a null DB owner before classification, so just
          // use the ID of the instance we're using:
          dbOwnerId = clusServiceId;
        }
      }
      s.setServiceId(clusServiceId);
      broker.setDatabaseOwner(dbOwnerId);
      s.setDbOwner(dbOwnerId);
    }

    if (service.isClusterable())
    {
      //--- Service is a part of a replicate. Service has a replicated UUID
      UUID replicateUUID = service.getReplicateUUID();
      // A clustered service must carry a replicate UUID; findServiceInList already throws earlier
      // if it is missing.
      Assert.isNotNull(replicateUUID, "replicateUUID");
      s.setReplicateId(replicateUUID.toString());
    }

    s.setServiceName(service.getFriendlyName());
    s.setServiceType(service.getServiceTypeName());
    s.setServiceVersion(service.getServiceVersion());
    s.setResourceName(service.getDBResourceName());

    setServiceUsageInformation(s, broker, service);

    // No begin/commit here: the insert joins the caller's open transaction, so callers of this
    // public method must open and commit one themselves.
    broker.updateObject(s, false, "INSERT");
    return s;
  }

  private static void checkServiceVersion(RaldeVikServiceInfo service, ServiceUsage curUsage)
  {
    // Log when the stored service version differs from the running one.
    if (curUsage.getServiceVersion() != null &&
      !curUsage.getServiceVersion().equals(service.getServiceVersion()))
    {
      initLogger.info("Service " + service.getFriendlyName() +
          " (type " + service.getServiceTypeName() + ") is upgrading from version " +
          curUsage.getServiceVersion() + " to " + service.getServiceVersion());
    }
  }

  private static SchemaStatus checkSchemaVersion(DBMSBroker broker, StoreChannel channel,
      Definition serviceSchema, List currentSchemas, List currentUsers, boolean forceSchemaCheck)
  {
    boolean upgradeNeeded = false;
    if (serviceSchema instanceof SOADefinitions)
    {
      List defs = ((SOADefinitions) serviceSchema).getDefinitions();
      if (defs == null)
      {
        if ( checkSchema(broker, currentSchemas, (SOADefinition) serviceSchema) )
        {
          upgradeNeeded = true;
        }
      } else
      {
        // Every definition is checked without stopping at the first mismatch, so each one is
        // logged and any version error is raised.
        for (int d = 0; d < defs.size(); d++)
        {
          if ( checkSchema(broker, currentSchemas, (SOADefinition) defs.get(d)) )
          {
            upgradeNeeded = true;
          }
        }
      }
    } else
    {
      if ( checkSchema(broker, currentSchemas, (SOADefinition) serviceSchema) )
      {
        upgradeNeeded = true;
      }
    }

    DBMSConfig cfg = broker.getStoreChannelConfig();
    SchemaStatus status;

    if (upgradeNeeded || forceSchemaCheck)
    {
      // Option 1 with a mismatch: every ServiceUsage and SchemaUsage row is deleted, each in its
      // own transaction, and status 4 is returned without loading the schema.
      if (broker.hasOption(Broker.OPTION_EMPTY_DATASTORE))
      {
        status = new SchemaStatus(cfg);
        status.setStatus(SchemaStatus.STATUS_EMPTYING);

        //--- Delete the current entries in SchemaUsage and ServiceUsage
        for (int i = 0; i < currentUsers.size(); i++)
        {
          ServiceUsage serviceUsage = (ServiceUsage) currentUsers.get(i);
          broker.begin(false);
          broker.remove(serviceUsage, false);
          broker.commit(false);
        }

        for (int i = 0; i < currentSchemas.size(); i++)
        {
          SchemaUsage schemaUsage = (SchemaUsage) currentSchemas.get(i);
          broker.begin(false);
          broker.remove(schemaUsage, false);
          broker.commit(false);
        }
      } else
      {
        // --- Need to get the latest status.
        status = new SchemaManager().loadStatus(serviceSchema, channel, cfg, cfg.getSchema());

        // With option 8192 the analysed status is returned before any upgrade, and the new version
        // is not recorded.
        if ( broker.hasOption(Broker.OPTION_READONLY_NO_UPGRADE) )
        {
          return status;
        }

        // Only status codes 3 and 1 lead to an upgrade; any other status leaves the database as
        // loaded.
        if ( status.getStatus() == SchemaStatus.STATUS_NEED_UPGRADE ||
             status.getStatus() == SchemaStatus.STATUS_NO_TABLE )
        {
          // --- Upgrade the database
          status.upgrade((SchemaVTypeDefinition)serviceSchema.getSchemaDefinition("dbms"), broker);
        }
      }
      // The version is recorded only after the upgrade. If the upgrade throws, the old version
      // stays, and the next start detects the mismatch again.
      recordSchemaVersion(broker, currentSchemas, serviceSchema);
    } else
    {
      status = new SchemaManager().loadWithoutAnalyzing(serviceSchema, channel, cfg, cfg.getSchema());
    }

    return status;
  }


  private static void recordSchemaVersion(DBMSBroker broker, List currentSchemas,
      Definition serviceSchema)
  {
    if (serviceSchema instanceof SOADefinitions)
    {
      List defs = ((SOADefinitions) serviceSchema).getDefinitions();
      if (defs == null)
      {
        updateSchemaUsage(broker, currentSchemas, (SOADefinition) serviceSchema);
      } else
      {
        for (int d = 0; d < defs.size(); d++)
        {
          updateSchemaUsage(broker, currentSchemas, (SOADefinition) defs.get(d));
        }
      }
    } else
    {
      updateSchemaUsage(broker, currentSchemas, (SOADefinition) serviceSchema);
    }
  }

  private static boolean checkSchema(DBMSBroker broker, List currentSchemas, SOADefinition def)
  {
    SchemaVersionResult schemaVersionResult = compareSchemaVersionNumbers(broker, currentSchemas, def);
    if (schemaVersionResult == SchemaVersionResult.SCHEMA_PRESENT_NEEDS_UPGRADE ||
      schemaVersionResult == SchemaVersionResult.SPECIFIED_SCHEMA_NOT_PRESENT ||
      schemaVersionResult == SchemaVersionResult.NO_SCHEMAS_PRESENT )
    {
      return true;
    } else if (schemaVersionResult == SchemaVersionResult.NO_UPGRADE_REQUIRED)
    {
      return false;
    }
    else
    {
      // Every enum value must be mapped above; a new SchemaVersionResult constant fails here at
      // startup until it is given a branch.
      throw new IllegalStateException("bad SchemaVersionResult "+schemaVersionResult);
    }
  }

  /**
   * Compares the current schema version of the software against the available
   * SchemaUsage instances. If there are matching versions, then there is no need for
   * an upgrade.
   *
   * @param broker The broker whose options control the upgrade checks.
   *
   * @param currentSchemas The List of loaded SchemaUsage objects.
   *
   * @param def The SOADefinition being tested for a corresponding
   * SchemaUsage entry.
   *
   * @return SchemaVersionResult.NO_SCHEMAS_PRESENT,
   * SchemaVersionResult.SPECIFIED_SCHEMA_NOT_PRESENT,
   * SchemaVersionResult.SCHEMA_PRESENT_NEEDS_UPGRADE, or
   * SchemaVersionResult.NO_UPGRADE_REQUIRED
   */
  public static SchemaVersionResult compareSchemaVersionNumbers(DBMSBroker broker, List currentSchemas, SOADefinition def)
  {
    if (currentSchemas.isEmpty())
    {
      // An empty SchemaUsage table is checked before any name matching, so a fresh database
      // reports NO_SCHEMAS_PRESENT rather than SPECIFIED_SCHEMA_NOT_PRESENT.
      return SchemaVersionResult.NO_SCHEMAS_PRESENT;
    }

    for (int i = 0; i < currentSchemas.size(); i++)
    {
      SchemaUsage su = (SchemaUsage) currentSchemas.get(i);

      if (su.getSchemaName().equals(def.getSchemaName()))
      {
        // This literal is the schema version this code expects and writes; updateSchemaUsage and
        // makeSchemaVersion write the same string, so all three must change together or every
        // start will see a mismatch.
        String schemaVersion = "27820";
        // Versions are first compared as strings, so "027820" counts as different and goes through
        // the numeric checks below even though it parses to the same number.
        boolean upgradeNeeded = !(su.getSchemaVersion().equals(schemaVersion));

        if (upgradeNeeded)
        {
          int storedSchemaVersion;
          try
          {
            storedSchemaVersion = Integer.parseInt(su.getSchemaVersion());
          } catch (NumberFormatException e)
          {
            // An unparsable stored version is treated as 0. It can never trip the newer-database
            // error, but it fails the first-upgradeable check whenever that version parses above
            // 0.
            storedSchemaVersion = 0;
          }

          int schemaDefinitionVersion;
          try
          {
            schemaDefinitionVersion = Integer.parseInt(schemaVersion);
          } catch (NumberFormatException e)
          {
            schemaDefinitionVersion = 0;
          }

          // A database written by a newer schema is always refused, whatever the broker options;
          // option 8192 does not skip this check.
          if (storedSchemaVersion > schemaDefinitionVersion)
          {
            throw new RuntimeException("The AMS software has a schema version " +
                schemaVersion + " and the database has version " + su.getSchemaVersion());
          }

          // Option 8192 skips only the first-upgradeable check. The mismatch is still logged and
          // still reported as needing an upgrade.
          if (!broker.hasOption(Broker.OPTION_READONLY_NO_UPGRADE))
          {
            int firstUpgradeableVersion;
            try
            {
              firstUpgradeableVersion = Integer.parseInt(def.getFirstUpgradeableVersion());
            } catch (NumberFormatException e)
            {
              firstUpgradeableVersion = 0;
            }

            // Example: stored "90", first upgradeable "100" gives GoblinUpgradeNeededException. If
            // the first-upgradeable value does not parse, it becomes 0 and any non-negative stored
            // version passes.
            if (storedSchemaVersion < firstUpgradeableVersion)
            {
              throw new GoblinUpgradeNeededException(
                  "The database schema version is " + storedSchemaVersion +
                  " but the earliest version that can be upgraded is " +
                  firstUpgradeableVersion +
                  ". This database needs to be upgraded using the DatabaseMerge tool.");
            }
          }

          initLogger.info("WARNING: Database has schema " + su.getSchemaName() +
              " version " + su.getSchemaVersion() + ", but service is using " +
              "version " + schemaVersion);
        }

        if (upgradeNeeded)
        {
          return SchemaVersionResult.SCHEMA_PRESENT_NEEDS_UPGRADE;
        } else
        {
          return SchemaVersionResult.NO_UPGRADE_REQUIRED;
        }
      }
    }

    return SchemaVersionResult.SPECIFIED_SCHEMA_NOT_PRESENT;
  }

  private static void updateSchemaUsage(DBMSBroker broker, List currentSchemas, SOADefinition def)
  {
    broker.begin(false);
    boolean completed = false;
    try
    {
      for (int i = 0; i < currentSchemas.size(); i++)
      {
        SchemaUsage su = (SchemaUsage) currentSchemas.get(i);

        //--- Schema already exists. Update its version if it has another one.
        if (su.getSchemaName().equals(def.getSchemaName()))
        {
          if (su.getSchemaVersion() == null ||
            !su.getSchemaVersion().equals("27820"))
          {
            su.setSchemaVersion( "27820" );
            broker.updateObject(su, false, "UPDATE");
          }
          // Setting the flag before the early return makes the finally block commit the update.
          completed = true;
          return;
        }
      }

      //--- No usage of this schema was found -- add one.
      broker.updateObject(makeSchemaVersion(def), false, "INSERT");
      completed = true;
    } finally
    {
      if (completed)
      {
        broker.commit(false);
      } else
      {
        broker.rollback(false);
      }
    }
  }

  //--- Uses the current schema version of the software.
  private static SchemaUsage makeSchemaVersion(SOADefinition def)
  {
    SchemaUsage sv = new SchemaUsage();

    sv.setId(new UUID().toString());
    sv.setSchemaName(def.getSchemaName());
    sv.setSchemaVersion( "27820" );

    return sv;
  }

  private static void updateCurrentUsage(DBMSBroker broker, RaldeVikServiceInfo service,
      ServiceUsage curUsage)
  {
    setServiceUsageInformation(curUsage, broker, service);
    broker.updateObject(curUsage, false, "UPDATE");
  }

  private static void setServiceUsageInformation(ServiceUsage s, DBMSBroker broker, RaldeVikServiceInfo service)
  {
    s.setLastOpened( new Date().toString() );

    //--- we want to save the version we're currently running under
    s.setServiceVersion(service.getServiceVersion());

    // Stored connection info has semicolons replaced by commas and is capped at 503 characters.
    // Example: a 620-character string keeps 500 characters plus "...".
    String cInfo = broker.getStoreChannelConfig().toString().replace(';', ',');
    if (cInfo.length() > 500)
    {
      cInfo = cInfo.substring(0, 500) + "...";
    }
    s.setConnectionInfo(cInfo);
  }
}
