/*
 * Models a detail reply nested four levels deep. The outer object holds a ResponseBean, which
 * holds an InfoBean plus a collected flag and two HTML strings. The InfoBean splits into three
 * parts: a first module of names and a URL, a second module with a title and an InfoListBean of
 * lab and critical values, and a third module that reuses ISearchCommonResponseData as a list.
 * Every level starts null, so a reader walking down the chain must check each step before calling
 * the next getter.
 */
package com.ralmetix.medicalimaging.bean.isearch;

import com.ralmetix.medicalimaging.net.parent.ResponseVo;

import java.util.List;

public class IsearchGetCheckoutInfoResponseVo extends ResponseVo {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean {

        private InfoBean info;
        /**
         * A string, not a boolean, so callers compare text values rather than test a flag.
         */
        private String is_collected;
        /**
         * html_info_en and html_info_ch are two independent strings; nothing here picks one by
         * language, so that choice belongs to the caller.
         */
        private String html_info_en;
        private String html_info_ch;

        public String getHtml_info_en() {
            return html_info_en;
        }

        public void setHtml_info_en(String html_info_en) {
            this.html_info_en = html_info_en;
        }

        public String getHtml_info_ch() {
            return html_info_ch;
        }

        public void setHtml_info_ch(String html_info_ch) {
            this.html_info_ch = html_info_ch;
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public String getIs_collected() {
            return is_collected;
        }

        public void setIs_collected(String is_collected) {
            this.is_collected = is_collected;
        }

        /**
         * Its three module fields are unrelated; any one may be absent while the others are set.
         */
        public static class InfoBean {

            private FirstModuleBean firstModule;
            private SecondModuleBean secondModule;
            /**
             * Reuses the general result type, so each element carries all of that class's fields
             * and defaults. For example, getName() returns "" rather than null on an element built
             * with new and never given a name.
             */
            private List<ISearchCommonResponseData> thirdModule;

            public FirstModuleBean getFirstModule() {
                return firstModule;
            }

            public void setFirstModule(FirstModuleBean firstModule) {
                this.firstModule = firstModule;
            }

            public SecondModuleBean getSecondModule() {
                return secondModule;
            }

            public void setSecondModule(SecondModuleBean secondModule) {
                this.secondModule = secondModule;
            }

            public List<ISearchCommonResponseData> getThirdModule() {
                return thirdModule;
            }

            public void setThirdModule(List<ISearchCommonResponseData> thirdModule) {
                this.thirdModule = thirdModule;
            }

            /**
             * Four plain strings; name, full_name and name_ch are separate values with no fallback
             * between them, so an unset one stays null.
             */
            public static class FirstModuleBean {

                private String name;
                private String full_name;
                private String name_ch;
                private String tub_url;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getFull_name() {
                    return full_name;
                }

                public void setFull_name(String full_name) {
                    this.full_name = full_name;
                }

                public String getName_ch() {
                    return name_ch;
                }

                public void setName_ch(String name_ch) {
                    this.name_ch = name_ch;
                }

                public String getTub_url() {
                    return tub_url;
                }

                public void setTub_url(String tub_url) {
                    this.tub_url = tub_url;
                }
            }

            public static class SecondModuleBean {

                private String title;
                /**
                 * Holds a single InfoListBean object rather than a collection, so it is read
                 * directly through getInfoList() with no indexing.
                 */
                private InfoListBean infoList;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public InfoListBean getInfoList() {
                    return infoList;
                }

                public void setInfoList(InfoListBean infoList) {
                    this.infoList = infoList;
                }

                /**
                 * All four values are strings. lab_values_mmol and lab_values_mg sit side by side
                 * with no conversion between them, and critical_value_1 and critical_value_2 are
                 * kept exactly as given, so any numeric use needs parsing that copes with null or
                 * non-numeric text.
                 */
                public static class InfoListBean {

                    private String lab_values_mmol;
                    private String lab_values_mg;
                    private String critical_value_1;
                    private String critical_value_2;

                    public String getLab_values_mmol() {
                        return lab_values_mmol;
                    }

                    public void setLab_values_mmol(String lab_values_mmol) {
                        this.lab_values_mmol = lab_values_mmol;
                    }

                    public String getLab_values_mg() {
                        return lab_values_mg;
                    }

                    public void setLab_values_mg(String lab_values_mg) {
                        this.lab_values_mg = lab_values_mg;
                    }

                    public String getCritical_value_1() {
                        return critical_value_1;
                    }

                    public void setCritical_value_1(String critical_value_1) {
                        this.critical_value_1 = critical_value_1;
                    }

                    public String getCritical_value_2() {
                        return critical_value_2;
                    }

                    public void setCritical_value_2(String critical_value_2) {
                        this.critical_value_2 = critical_value_2;
                    }
                }
            }
        }
    }
}
