package unnamed;

/**
 * Double dispatch: each implementation handles check boxes and text fields separately.
 */
public interface Visitor {
   void visitItem(CheckBox item);

   void visitRow(TextField2 field);
}
