/*
 * Holds the switch config as three nested levels of beans that Gson fills from JSON by field name.
 * The top list holds modules, each module holds a list of sub-modules with name, icon and URL, and
 * each sub-module holds a list of entries with name and URL. Every level carries its own id and
 * isOpen flag, and the classes only read their fields. A key missing from the JSON leaves its
 * field null, or false for isOpen.
 */
package epd.config.bean;

import epd.base.BaseBean;

import java.util.List;

/**
 * The platform's switch config (the CDN's switchConfig.json, wrapped as {epdresquet: [...]}): top
 * modules ("1" person, "2" community), each with its sub-modules and their entries.
 */
public class ConfigInfo extends BaseBean {
    /**
     * Null when the JSON has no epdresquet key, so readers must check before iterating.
     */
    private List<EpdresquetBean> epdresquet;

    public List<EpdresquetBean> getEpdresquet() {
        return epdresquet;
    }

    public static class EpdresquetBean extends BaseBean {
        private String id;
        private boolean isOpen;
        private List<SubListBeanX> subList;

        public String getId() {
            return id;
        }

        /**
         * Gson matches the JSON key to the field isOpen, not to this getter's name.
         */
        public boolean isIsOpen() {
            return isOpen;
        }

        public List<SubListBeanX> getSubList() {
            return subList;
        }

        /**
         * Second level, a module's sub-modules; only this level carries an icon.
         */
        public static class SubListBeanX extends BaseBean {
            private String id;
            private String name;
            private String icon;
            private String url;
            private boolean isOpen;
            private List<SubListBean> subList;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getUrl() {
                return url;
            }

            public boolean isIsOpen() {
                return isOpen;
            }

            public List<SubListBean> getSubList() {
                return subList;
            }

            /**
             * Innermost level: like its parent but without an icon or a further subList, so the
             * nesting stops here.
             */
            public static class SubListBean extends BaseBean {
                private String id;
                private String name;
                private String url;
                private boolean isOpen;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }

                public boolean isIsOpen() {
                    return isOpen;
                }
            }
        }
    }
}
