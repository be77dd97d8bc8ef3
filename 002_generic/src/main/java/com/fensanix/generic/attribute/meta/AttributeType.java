package com.fensanix.generic.attribute.meta;

/**
 * Attribute generators are responsible to generate a user lets say HRef
 * attribute by reading its storage format. At this point the generator
 * will have to set the AttributeType of the new attribute instance by
 * calling AttributeType.setTypeConstant(Class). In the id/property
 * mechanism of attribute editors, this constant is used to determine the
 * correct editor. The means plugin-Programmers have to ensure the
 * same constant is used to store their new editor for this attribute.
 */
public interface AttributeType
{
  //INTERFACE METHODS

  /**
   * Returns a constant defining this type. It is used by editors to
   * identify their attributes. It is cleaner to use this method with
   * command pattern instead of alternatives like instanceof.
   * @return This objects type constant.
   */
  public Class getTypeConstant();

  /**
   * Sets a constant defining this type. It is used by editors to identify
   * their attributes. It is cleaner to use this method with command pattern
   * than alternatives like instanceof.
   */
  public void setTypeConstant( Class value );
}
