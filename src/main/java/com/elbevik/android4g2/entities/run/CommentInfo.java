/*
 * Holds the shares, praise entries and comments for a feed, each in its own list. The constructor
 * creates all three lists empty. Helper methods remove entries by id, append whole batches, and
 * pariseOpe adds or withdraws a user's praise on a share. pariseOpe relies on setPra to build an
 * entry with a higher count and on delPra to drop a user from an entry, and it catches every
 * exception.
 */
package com.elbevik.android4g2.entities.run;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Shares> shares;

    private List<Praise> praise;
    private List<Comments> comments;

    /**
     * The lists start out non-null so that the add, remove and contains calls work before any
     * setter runs. Passing null to a setter later removes that guarantee.
     */
    public CommentInfo() {
        super();
        shares = new ArrayList<Shares>();
        praise = new ArrayList<Praise>();
        comments = new ArrayList<Comments>();
    }

    public List<Shares> getShares() {
        return shares;
    }

    /**
     * Compares the int ids with ==, removes only the first match, and stops there. A null argument
     * or an id with no match leaves the list unchanged.
     */
    public void removeShare(Shares share) {
        if(share==null)
            return;
        for (int i = 0; i < shares.size(); i++) {
            if (shares.get(i).getId()==share.getId()) {
                shares.remove(i);
                return;
            }
        }
    }

    /**
     * Matches by equals on comment's id, so that id must not be null. Only the first match is removed.
     */
    public void removeComments(Comments comment) {
        if(comment==null)
            return;
        for (int i = 0; i < comments.size(); i++) {
            if (comment.getId().equals(comments.get(i).getId())) {
                comments.remove(i);
                return;
            }
        }
    }

    public void addComments(Comments comment) {
        comments.add(comment);
    }



    /**
     * When isPraise is true and pra is null, a new entry with count 1 and one-element id and name
     * lists is added. When pra is not in the list, a copy built by setPra is appended; when pra is
     * already in the list, nothing changes. When isPraise is false, entries for pra's shareId that
     * have a count of 1 or less are removed, and those with higher counts go through delPra
     * instead. Any exception, such as a null pra while withdrawing, is printed and swallowed.
     */
    public void pariseOpe(int shareId,String loginId,String nick,Praise pra,boolean isPraise){
        try {
            if(isPraise){
                if(pra==null){

                    Praise newPraise = new Praise();
                    newPraise.setNum(1);
                    newPraise.setShareId(shareId);
                    newPraise.setPraise("");

                    String[] nameList = new String[]{nick};
                    newPraise.setNameList(nameList);

                    String[] idList = new String[]{loginId};
                    newPraise.setIdList(idList);

                    praise.add(newPraise);

                }else{
                    if(!praise.contains(pra)){
                        praise.remove(pra);
                        praise.add(setPra(pra, loginId, nick));
                    }
                }
            }else{
                if(pra.getNum()>0&&pra.getIdList()!=null&&pra.getIdList().length!=0){
                    if(praise.contains(pra)){
                        if(pra.getNum()<=1){
                            praise.remove(pra);
                        }
                    }else{
                        // Entries are collected into removeList first and removed after the loop,
                        // so the list is not changed while it is being indexed.
                        List<Praise> removeList = new ArrayList<Praise>();
                        for (int i = 0; i < praise.size(); i++) {
                            Praise entry = praise.get(i);
                            if(entry.getShareId()==pra.getShareId()){
                                if(entry.getNum()<=1){
                                    removeList.add(entry);
                                }else{
                                    delPra(entry, loginId);
                                }
                            }
                        }
                        praise.removeAll(removeList);
                    }
                }else {
                    if(praise.contains(pra)){
                        praise.remove(pra);
                    }else{
                        for (int i = 0; i < praise.size(); i++) {
                            if(praise.get(i).getShareId()==pra.getShareId()){
                                praise.remove(praise.get(i));
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new Praise whose count is the old count plus 1, with the old id and name arrays
     * copied. loginId and nick are used only when the old arrays are null or empty. For example, a
     * count of 2 with ids [a,b] gives a count of 3 with ids [a,b].
     */
    private Praise setPra(Praise oldpra,String loginId,String nick){

        Praise newPra = new Praise();
        String[] idList = null;
        String[] oldIds = oldpra.getIdList();
        if(oldIds!=null&&oldIds.length>0){
            idList = new String[oldIds.length];
            System.arraycopy(oldIds, 0, idList, 0, oldIds.length);
        }else{
            idList = new String[]{loginId};
        }

        String[] nickList = null;
        String[] oldNicks = oldpra.getNameList();
        if(oldNicks!=null&&oldNicks.length>0){
            nickList = new String[oldNicks.length];
            System.arraycopy(oldNicks, 0, nickList, 0, oldNicks.length);
        }else{
            nickList = new String[]{nick};
        }

        newPra.setNum(oldpra.getNum()+1);
        if(idList!=null)
            newPra.setIdList(idList);

        newPra.setPraise(oldpra.getPraise());
        newPra.setShareId(oldpra.getShareId());

        if(nickList!=null)
            newPra.setNameList(nickList);
        return newPra;
    }

    /**
     * Changes pra in place: the count drops by 1 and loginId is filtered out, so ids [a,b,c] with
     * loginId b become [a,c]. Each new array is exactly one shorter than the old one. This
     * requires loginId to appear exactly once and the name list to be at least as long as the id
     * list; otherwise an index exception is thrown after the count has already been lowered.
     */
    private void delPra(Praise pra,String loginId){
        pra.setNum(pra.getNum()-1);

        String[] oldIds = pra.getIdList();
        String[] idList = new String[oldIds.length-1];

        String[] oldNicks = pra.getNameList();
        String[] nickList = new String[oldNicks.length-1];

        int j = 0;
        for (int i = 0; i < oldIds.length; i++) {
            if(!oldIds[i].equals(loginId)){
                idList[j] = oldIds[i];
                nickList[j] = oldNicks[i];
                j++;
            }
        }
        pra.setIdList(idList);
        pra.setNameList(nickList);
    }

    public void setShares(List<Shares> shares) {
        this.shares = shares;
    }

    public List<Praise> getPraise() {
        return praise;
    }

    public void setPraise(List<Praise> praise) {
        this.praise = praise;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    /**
     * Appends all three lists from the other instance without removing duplicates. Their getters
     * must not return null.
     */
    public void addNewCommentInfo(CommentInfo newCommentInfo){
        this.shares.addAll(newCommentInfo.getShares());
        this.praise.addAll(newCommentInfo.getPraise());
        this.comments.addAll(newCommentInfo.getComments());
    }
}
