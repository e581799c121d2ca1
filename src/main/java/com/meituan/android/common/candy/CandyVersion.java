/*
 * Lists two versions; each overrides toString to give its dotted number, so string output is "1.0"
 * or "1.1" rather than the constant name.
 */
package com.meituan.android.common.candy;

public enum CandyVersion {
    Ver1_0 {
        @Override
        public String toString() {
            return "1.0"; 
        }
    },
    Ver1_1 {
        @Override
        public String toString() {
            return "1.1"; 
        }        
    }   
}
