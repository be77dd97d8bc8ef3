package com.fensanix.generic.gui;

/**
 * Exposes clone() as public so attributes can copy values of this type.
 */
public interface TENPublicableCloneable extends Cloneable
{
  public Object clone();
}
