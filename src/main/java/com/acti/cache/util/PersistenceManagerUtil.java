package com.acti.cache.util;

import javax.jdo.JDOHelper;
import javax.jdo.PersistenceManager;
import javax.jdo.PersistenceManagerFactory;

public class PersistenceManagerUtil {
	// one factory for the whole program, configured in META-INF/jdoconfig.xml
	private static final PersistenceManagerFactory pmf = JDOHelper.getPersistenceManagerFactory("transactions-optional");

	public static PersistenceManager getPersistanceManager() {
		return pmf.getPersistenceManager();
	}
}
