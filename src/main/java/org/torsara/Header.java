/*
 * Mutable holder for a numeric code, a FormatType and a service name, accessed through plain
 * getters and setters with no validation.
 */
package org.torsara;

public class   Header
    {

        /**
         * Stays 0 until setCode is called; the other two fields stay null until set.
         */
        protected int code;
        protected FormatType format;
        protected String serviceName;

        public int getCode() {
            return code;
        }

        public void setCode(int value) {
            this.code = value;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String value) {
            this.serviceName = value;
        }

        public FormatType getFormat() {
            return format;
        }

        public void setFormat(FormatType value) {
            this.format = value;
        }



}
