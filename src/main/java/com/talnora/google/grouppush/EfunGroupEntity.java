/*
 * Carries one group-push request: the user, server, role and language, plus a queue of distinct
 * topic names that the handler consumes one at a time. build hands the Builder's topic list over
 * as the same list, without copying it. Callers drain the queue with hasNextTopic and
 * getNextTopicName, so an entity can be processed only once.
 */
package com.talnora.google.grouppush;

import com.talnora.google.base.EfunFirebaseBean;

import java.util.ArrayList;
import java.util.List;

public class EfunGroupEntity extends EfunFirebaseBean {

    private List<String> topics = new ArrayList<>();
    private String userId;
    private String serverCode;
    private String roleId;
    private String language;

    private EfunGroupEntity(Builder builder){
        this.topics = builder.topics;
        this.userId = builder.userId;
        this.serverCode = builder.serverCode;
        this.roleId = builder.roleId;
        this.language = builder.language;
    }

    public static class Builder{
        private List<String> topics = new ArrayList<>();
        private String userId;
        private String serverCode;
        private String roleId;
        private String language;

        public Builder setTopice(String topic){
            // Duplicates are dropped: adding "a", "b" and then "a" again queues two topics. A null
            // topic can also be queued, but only once.
            if( !topics.contains(topic) )
                topics.add(topic);
            return this;
        }

        public Builder setUserId(String userId){
            this.userId = userId;
            return this;
        }

        public Builder setServerCode(String serverCode){
            this.serverCode = serverCode;
            return this;
        }

        public Builder setRoleId(String roleId){
            this.roleId = roleId;
            return this;
        }

        public Builder setLanguage(String language){
            this.language = language;
            return this;
        }

        public EfunGroupEntity build(){
            return new EfunGroupEntity(this);
        }
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Removes and returns the head, so repeated calls yield the topics in insertion order and then
     * null.
     */
    public String getNextTopicName(){
        if( topics.size() > 0 ){
            String name = topics.get(0);
            topics.remove(0);
            return name;
        }
        return null;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerCode() {
        return serverCode;
    }

    /**
     * Returns the live queue, so changing it changes what getNextTopicName yields.
     */
    public List<String> getTopics() {
        return topics;
    }

    public String getUserId() {
        return userId;
    }

    public boolean hasNextTopic(){
        return topics.size() > 0;
    }

}
