// Stand-in for LitePal 1.x (org.litepal), which no registry here serves: the query that
// DataSupport.where(...) returns.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

	private final String[] conditions;

	ClusterQuery(String[] conditions) {
		this.conditions = conditions;
	}

	/** The rows of modelClass's table that match the where conditions. */
	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.query(modelClass, conditions);
	}
}
