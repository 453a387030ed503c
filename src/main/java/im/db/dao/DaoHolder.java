/*
 * Static shared DAO instances for accounts and group chats, created at class load.
 */
package im.db.dao;

/**
 * 持有所有的dao
 */
public class DaoHolder {
    public static AccountDao accountDao = new AccountDao();
    public static GroupChatDao groupChatDao = new GroupChatDao();
}
