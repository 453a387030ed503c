/*
 * Marks a download-engine table type. It extends QiyiContentProvider.ITable and adds no members.
 */
package app.download.core.engine.db;

import org.velreren.basecore.db.QiyiContentProvider;

public interface TaskTable extends QiyiContentProvider.ITable {
}
