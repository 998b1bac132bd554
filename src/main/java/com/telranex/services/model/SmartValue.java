/*
 * A read-only view of one SMART attribute, shared by the SAS and SATA values.
 */
package com.telranex.services.model;

public interface SmartValue {

	public int getAttr();

	public int getValue();

	public Boolean isExceeded();

	public String getTitle();

}
