/*
 * Login response: on top of BaseEntity's flag and message, data holds a nested User with a long id
 * and one of five UserRole values.
 */
package cn.com.teltalix.zeyi_driver.net.bean;

/**
 * 登录返回：data 为登录的用户，message 为 token
 */
public class LoginEntity extends BaseEntity {
    private User data;

    public User getData() {
        return data;
    }

    /**
     * 登录成功的用户：id 与角色
     */
    public static class User {
        private long id;
        private UserRole userRole;

        public long getId() {
            return id;
        }

        public UserRole getUserRole() {
            return userRole;
        }
    }

    /**
     * 登录用户的角色
     */
    public enum UserRole {
        ROLE_ADMIN, ROLE_FLEET, ROLE_FLEET_OWNER, ROLE_STAFF, ROLE_DRIVER
    }
}
