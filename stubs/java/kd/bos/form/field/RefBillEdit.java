// Stand-in for the host platform: a field that refers to another bill.
package kd.bos.form.field;

public class RefBillEdit extends BasedataEdit {
}
