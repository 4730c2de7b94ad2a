/*
 * Parses a quiz application's XML definition from an input stream into package-visible fields and
 * nested lists. readXml builds a DOM with external entities switched off and reads the text of
 * each named element. When an element or its text is absent, the field falls back to an empty
 * string, null, 0 or 10000. Quiz content is read as numbered elements: categoryN inside quiz,
 * questionN inside each category and answerN inside each question, with the counts taken from
 * categorycount, questioncount and answercount. bReadXml reports the outcome: it stays true unless
 * a category has fewer than ten questions, a question has fewer than two answers, or an exception
 * escapes to the outer handler.
 */
package com.fenvirix.Qapp0000008600000002;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

//XMLの構造データを扱うクラス
public class XmlData implements Parcelable {
	
	//移行時の引数の受け取り用
	 //これは構造体を受け取るための決まり文句
	@Override
	public int describeContents() {
		   // No file descriptors or other special objects are carried, so the contents bitmask is
		   // 0.
		   return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
	
	
    /**
     * Stays 0 unless readXml finds a parseable rankcount; it bounds the rank loop and so the
     * length of the four rank lists.
     */
    int iRankCount=0;			//ランクの数
    int iScoreCondition;
    String sAppID;				//アプリID
    String sTitle;				//アプリタイトル
    String sAppComment;			//アプリコメント
    String sMember;				//ユーザーＩＤ
    String sAResult;			//継続有効判定（アクティベートリザルト）
    String sQResult;			//質問データ有効判定（クエスチョンリザルト）
    String sZoneId;				//指定のZoneID
    String sSiteId;				//指定のSiteID
    
    //レベル結果
    String sWorstDescription;	//最低点説明文
    int iWorstValue;			//合格ボーダー（設定しない場合は10000）
    
    String sWorseDescription;	//不合格説明文
    int iWorseValue;			//合格ボーダー（設定しない場合は10000）
    
    String sBetterDescription;	//合格説明文
    int iBetterValue;			//合格ボーダー（設定しない場合は10000）
    
    String sBestDescription;	//最高得点説明文
    int iBestValue;				//合格ボーダー（設定しない場合は10000）
    
    //ソーシャル
    String sSocialComment;
    String sSocialUrl;
    
    //その他
    String sQappURL;
    String sAdvertisementURL;
    String sHowtoplay;			//遊び方切り替え
    
    //作者情報
    String sAuthorID;			//作者ID
    String sAuthorName;			//作者名
    String sAuthorComment;		//作者紹介文
    String sAuthorTwitter;		//作者twitter
    String sAuthorFacebook;		//作者facebook
    String sAuthorMixi;			//作者mixi
    String sAuthorBlog;			//作者blog
    String sAuthorAdvertisement;	//作者案内URL文字列
    String sAuthorAdvertisementLink;	//作者案内URL
    
    //クイズ情報
    int iCategoryCount;			//カテゴリー数
    /**
     * Category lists are indexed by category number, so entry i comes from element categoryi, and
     * each list gains one entry per category in the same pass.
     */
    ArrayList<String> aryCategoryID = new ArrayList<String>();		//カテゴリーID配列
    
    ArrayList<String> aryCategoryName = new ArrayList<String>();	//カテゴリ名配列
    ArrayList<Integer> aryCategoryPoint = new ArrayList<Integer>();	//カテゴリごとのポイント
    ArrayList<Integer> aryQuestionCount = new ArrayList<Integer>();	//カテゴリごとの問題数
    ArrayList<Integer> aryiPassLevel = new ArrayList<Integer>();	//合格点数

    /**
     * Indexed as [category][question]; each inner list is the aryAnswerCountChild instance built
     * for that category.
     */
    ArrayList<ArrayList<Integer>> aryAnswerCount = new ArrayList<ArrayList<Integer>>();	//カテゴリごとの解答数
    /**
     * Working list that readXml replaces with a new instance at the start of each category, so
     * every category keeps its own inner list; afterward the field still refers to the last
     * category's list.
     */
    ArrayList<Integer> aryAnswerCountChild = new ArrayList<Integer>();	//解答数用作業用
    
    ArrayList<ArrayList<String>> aryQuestionID = new ArrayList<ArrayList<String>>();	//問題ID
    ArrayList<String> aryQuestionIDChild = new ArrayList<String>();	//問題ID用作業用
    
    ArrayList<ArrayList<String>> aryQuestionName = new ArrayList<ArrayList<String>>();	//問題文
    ArrayList<String> aryQuestionNameChild = new ArrayList<String>();	//問題文用作業用
    	
    ArrayList<ArrayList<String>> aryComment = new ArrayList<ArrayList<String>>();		//コメント
    ArrayList<String> aryCommentChild = new ArrayList<String>();		//コメント用作業用

    /**
     * Answer texts indexed as [category][question][answer]; unlike question text, answers are
     * stored as read, without resume_escape_word.
     */
    ArrayList<ArrayList<ArrayList<String>>> aryAnswerMother = new ArrayList<ArrayList<ArrayList<String>>>();//答え
    
    //ランクデータ
    ArrayList<String> arysRankID = new ArrayList<String>();			//ランクID配列
    ArrayList<String> arysRankName = new ArrayList<String>();	//ランク名配列
    ArrayList<Integer> aryiRankMinPoint = new ArrayList<Integer>();	//ランクごとの最小ポイント
    ArrayList<Integer> aryiRankMaxPoint = new ArrayList<Integer>();	//ランクごとの最大ポイント
       
    /**
     * Set by readXml: false means the document broke a minimum-size rule or parsing stopped part
     * way, in which case fields not yet reached keep their initial values.
     */
    boolean bReadXml;
    
    /**
     * Lists are only appended to, never cleared, and each add(i, ...) appends only while the list
     * holds exactly i entries, which is so for a fresh instance read once.
     */
    public void readXml(InputStream sta) {
    	
    	// Starts as success and the checks below can only clear it, so a single short category or
    	// question marks the whole read as failed.
    	bReadXml = true;
    	
    	//構造の読み込みに失敗した場合は読み込み失敗として終了する
    	try {
    	
    	//DOMの準備
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		//外部エンティティを読み込まない
		try {
			// Turning off external general and parameter entities keeps the parser from pulling
			// outside content into the document; a parser that rejects these features throws
			// ParserConfigurationException, which is ignored so parsing goes ahead with its
			// defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e1) {
			//対応していないパーサではそのまま続行
		}
        // If the builder cannot be created it stays null, builder.parse then throws a
        // NullPointerException, and the outer catch turns that into bReadXml = false.
        DocumentBuilder builder = null;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            e1.printStackTrace();
        }
        //IOStreamをDOMdocumentにする
        Document document = null;
        try {
            // A parse or I/O error is only printed; document stays null, so getDocumentElement
            // below throws and the outer catch ends the read with bReadXml false and no field
            // assigned.
            document = builder.parse(sta);
        } catch (SAXException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
       
        //DOMルートエレメント取得
        Element el = document.getDocumentElement();
        
        //アプリデータをそれぞれ変数に代入する
        //　いずれもありえないが万が一のエラー時回復を見越して
        //	エラー発生時も処理続行する設計
		
	//////////ユーザーデータ
		//ユーザーIDの要素
    	try {
    		// Each lookup takes the first element with this tag anywhere under the root and the
    		// value of its first child node; a missing element or one with no child throws and
    		// falls to the empty-string default.
    		sMember = CommonAPI.resume_escape_word(el.getElementsByTagName("member_id").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sMember = "";
    	}
    	
    	//アプリケーションIDの要素
    	try {
    		sAppID = CommonAPI.resume_escape_word(el.getElementsByTagName("app_id").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sAppID = "";
    	}
        
    	//アプリ有効判定の要素
    	try {
    		sAResult = CommonAPI.resume_escape_word(el.getElementsByTagName("aresult").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sAResult = "";
    	}
    	    	
    	//クイズ有効判定の要素
    	try {
    		sQResult = CommonAPI.resume_escape_word(el.getElementsByTagName("qresult").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sQResult = "";
    	}
	

    	//アプリタイトルの要素
    	try {
    		sTitle = CommonAPI.resume_escape_word(el.getElementsByTagName("title").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sTitle = "";
    	}
    	
    	//アプリコメントの要素
    	try {
    		// The tag comment also appears inside author and inside each question, and the search
    		// covers all descendants in document order, so whichever comment element comes first
    		// is the one read here.
    		sAppComment = CommonAPI.resume_escape_word(el.getElementsByTagName("comment").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sAppComment = "";
    	}

    	//遊び方切り替え
    	try {
    		sHowtoplay = CommonAPI.resume_escape_word(el.getElementsByTagName("howtoplay").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sHowtoplay = "";
    	}
    	
    	//QAppソーシャルコメント
    	try {
    		sSocialComment = CommonAPI.resume_escape_word(el.getElementsByTagName("social_comment").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sSocialComment = "";
    	}
    	
    	//QAppソーシャルURL
    	try {
    		sSocialUrl = CommonAPI.resume_escape_word(el.getElementsByTagName("social_url").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sSocialUrl = "";
    	}
    	
        //QApp URL
    	try {
    		sQappURL = CommonAPI.resume_escape_word(el.getElementsByTagName("qappURL").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sQappURL = "";
    	}
    	
        //広告URL
    	try {
    		sAdvertisementURL = CommonAPI.resume_escape_word(el.getElementsByTagName("advertisementURL").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sAdvertisementURL = "";
    	}
    	
      //SiteID
    	try {
    		sSiteId = CommonAPI.resume_escape_word(el.getElementsByTagName("SiteId").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sSiteId = "";
    	}
		
      //ZoneID
    	try {
    		sZoneId = CommonAPI.resume_escape_word(el.getElementsByTagName("ZoneId").item(0).getFirstChild().getNodeValue());
    	} catch(Exception e) {
    		sZoneId = "";
    	}

        //作者情報タグへ
        Element eAuthor = (Element)el.getElementsByTagName("author").item(0);
        //作者ID
        try {
        	// eAuthor is null when there is no author element; each call on it then throws inside
        	// its own try, so every author field takes its default instead of aborting the read.
        	sAuthorID = CommonAPI.resume_escape_word(eAuthor.getElementsByTagName("author_id").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	sAuthorID = "";
        }
        //作者名
        try {
        	sAuthorName = CommonAPI.resume_escape_word(eAuthor.getElementsByTagName("name").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	sAuthorName = "";
        }
        //作者自己紹介
        try {
        	sAuthorComment = CommonAPI.resume_escape_word(eAuthor.getElementsByTagName("comment").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	sAuthorComment = "";
        }
        //作者Twitter
        try {
        	sAuthorTwitter = CommonAPI.resume_escape_word(eAuthor.getElementsByTagName("twitter").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	// Unlike the other author fields, the social links fall back to null, not an empty
        	// string, whenever the element or its text is absent.
        	sAuthorTwitter = null;
        }
        //作者Facebook
        try {
        	sAuthorFacebook = CommonAPI.resume_escape_word(eAuthor.getElementsByTagName("facebook").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	sAuthorFacebook = null;
        }
        //作者mixi
        try {
        	sAuthorMixi = CommonAPI.resume_escape_word(eAuthor.getElementsByTagName("mixi").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	sAuthorMixi = null;
        }
        //作者blog
        try {
        	sAuthorBlog = CommonAPI.resume_escape_word(eAuthor.getElementsByTagName("blog").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	sAuthorBlog = null;
        }
        //作者アドバタイズメント
        try {
        	sAuthorAdvertisement = CommonAPI.resume_escape_word(eAuthor.getElementsByTagName("advertisement").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	sAuthorAdvertisement = "";
        }
        //アドバタイズメントリンク
        try {
        	sAuthorAdvertisementLink = CommonAPI.resume_escape_word(eAuthor.getElementsByTagName("advertisementlink").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	sAuthorAdvertisementLink = "";
        }

        //クイズ情報
        Element eQuiz = (Element)el.getElementsByTagName("quiz").item(0);
        
        //カテゴリ（ジャンル）数
        try {
        	// A missing quiz element, a missing categorycount or a non-numeric count all give 0,
        	// which skips the category loop and leaves the category lists empty.
        	iCategoryCount = Integer.parseInt(eQuiz.getElementsByTagName("categorycount").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	iCategoryCount = 0;
        }
        
        // Categories are found by numbered tag name: with categorycount 3 the loop looks up
        // category0, category1 and category2; a missing one leaves eCategory null, and the
        // questioncount check below then throws, ending the read with bReadXml false.
        for(int i = 0; i < iCategoryCount; i++) {
        	//カテゴリタグへ
        	Element eCategory = (Element)eQuiz.getElementsByTagName("category" + Integer.toString(i)).item(0);
        	//カテゴリID
        	try {
        		// Category ID and name are stored as read, without resume_escape_word.
        		aryCategoryID.add(i,eCategory.getElementsByTagName("category_id").item(0).getFirstChild().getNodeValue());
        	} catch(Exception e) {
        		aryCategoryID.add(i,"");
        	}
        	//カテゴリ名
        	try {
        		aryCategoryName.add(i,eCategory.getElementsByTagName("category_name").item(0).getFirstChild().getNodeValue());
        	} catch(Exception e) {
        		aryCategoryName.add(i,"");
        	}
        	//ポイント
            try {
            	aryCategoryPoint.add(i,Integer.parseInt(eCategory.getElementsByTagName("point").item(0).getFirstChild().getNodeValue()));
            } catch(Exception e) {
            	aryCategoryPoint.add(i,0);
            }   	
                
            //合格点数
            try {
            	aryiPassLevel.add(i,Integer.parseInt(eCategory.getElementsByTagName("pass_level").item(0).getFirstChild().getNodeValue()));
            } catch(Exception e) {
            	aryiPassLevel.add(i,0);
            }   
            
 
           //カテゴリごとの質問数
                try {
                	aryQuestionCount.add(i,Integer.parseInt(eCategory.getElementsByTagName("questioncount").item(0).getFirstChild().getNodeValue()));
                } catch(Exception e) {
                	aryQuestionCount.add(i,0);
                }
                
                // The count is parsed again outside any inner try, so a missing or non-numeric
                // questioncount throws to the outer catch and the remaining categories, ranks and
                // descriptions are not read; a parsed count such as 9 only clears bReadXml, and
                // the category is still read in full.
                if (Integer.parseInt(eCategory.getElementsByTagName("questioncount").item(0).getFirstChild().getNodeValue()) < 10) {
                	bReadXml = false;
                }
                
                // Fresh working lists for this category; reusing the previous instances would make
                // every category's entry in the outer lists point to one shared list.
                aryAnswerCountChild = new ArrayList<Integer>();
                aryQuestionIDChild = new ArrayList<String>();
                aryQuestionNameChild = new ArrayList<String>();
                aryCommentChild = new ArrayList<String>();
                
                ArrayList<ArrayList<String>> aryAnswerChild = new ArrayList<ArrayList<String>>();
                // Questions are looked up as question0 up to question(count-1) under this category
                // element only, so same-named tags in other categories are not matched.
                for(int j = 0; j < aryQuestionCount.get(i); j++) {//質問分
                	
                	//問題タグへ
                	Element eQuestion = (Element)eCategory.getElementsByTagName("question" + Integer.toString(j)).item(0);
                    try {
                    	aryAnswerCountChild.add(j,Integer.parseInt(eQuestion.getElementsByTagName("answercount").item(0).getFirstChild().getNodeValue()));
                    } catch(Exception e) {
                    	aryAnswerCountChild.add(j,0);
                    }
                    
                    // This unguarded parse ends the whole read if the question element or its
                    // answercount is missing or non-numeric; a count below 2, for example 1, marks
                    // the read failed but parsing goes on.
                    if (Integer.parseInt(eQuestion.getElementsByTagName("answercount").item(0).getFirstChild().getNodeValue()) < 2)
                    	bReadXml = false;
                    
                    //問題文作成
                	try {
                    	aryQuestionNameChild.add(j,	CommonAPI.resume_escape_word(eQuestion.getElementsByTagName("name").item(0).getFirstChild().getNodeValue()));
                	} catch(Exception e) {
                    	aryQuestionNameChild.add(j,"");
                	}
                	
                	try {
                		aryQuestionIDChild.add(j,	CommonAPI.resume_escape_word(eQuestion.getElementsByTagName("question_id").item(0).getFirstChild().getNodeValue()));
                	} catch(Exception e) {
                		aryQuestionIDChild.add(j,"");
                	}
                	
                	try {
                		aryCommentChild.add(j,	CommonAPI.resume_escape_word(eQuestion.getElementsByTagName("comment").item(0).getFirstChild().getNodeValue()));
                	} catch(Exception e) {
                		aryCommentChild.add(j,"");
                	}
               
                	//解答を代入
                	ArrayList<String> aryAnswer = new ArrayList<String>();
                	// Answer k is the first answerk element under this question; with answercount
                	// 4 the loop reads answer0 to answer3, storing an empty string for any that is
                	// missing or has no text.
                	for (int k = 0; k < aryAnswerCountChild.get(j); k++) {//解答分
                    	try {
                    		aryAnswer.add(k,eQuestion.getElementsByTagName("answer" + Integer.toString(k)).item(0).getFirstChild().getNodeValue());
                    	} catch(Exception e) {
                    		aryAnswer.add(k,"");
                    	}
                	}
                	aryAnswerChild.add(j,aryAnswer);
                }
                // Each per-category list is attached at index i only after all its questions are
                // read, so a category that throws part way adds no entry to these five lists.
                aryQuestionID.add(i,aryQuestionIDChild);
                aryAnswerCount.add(i,aryAnswerCountChild);
                aryQuestionName.add(i,aryQuestionNameChild);
                aryComment.add(i,aryCommentChild);
                aryAnswerMother.add(i,aryAnswerChild);
        }//カテゴリ終了

        //ランクデータ
        Element eRank = (Element)el.getElementsByTagName("rank").item(0);
        //ランク数
        try {
        	// Ranks use the same numbered pattern as categories; a missing rank element or an
        	// unreadable rankcount gives 0 ranks.
        	iRankCount = Integer.parseInt(eRank.getElementsByTagName("rankcount").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	iRankCount = 0;
        }
        
        
        // Each rankN element is searched from the root rather than from eRank, so it is found
        // wherever it sits; a missing one leaves eRanks null and all four lists get their defaults
        // at that index.
        for(int i = 0; i < iRankCount; i++) {
        	//ランクタグへ
        	Element eRanks = (Element)el.getElementsByTagName("rank" + Integer.toString(i)).item(0);
        	//ランクID
        	try {
        		arysRankID.add(i,CommonAPI.resume_escape_word(eRanks.getElementsByTagName("rank_id").item(0).getFirstChild().getNodeValue()));
        	} catch(Exception e) {
        		arysRankID.add(i,"");
        	}
        	//ランク名
        	try {
        		arysRankName.add(i,CommonAPI.resume_escape_word(eRanks.getElementsByTagName("name").item(0).getFirstChild().getNodeValue()));
        	} catch(Exception e) {
        		arysRankName.add(i,"");
        	}
        	//最小獲得ポイント
            try {
            	aryiRankMinPoint.add(i,Integer.parseInt(eRanks.getElementsByTagName("min_point").item(0).getFirstChild().getNodeValue()));
            } catch(Exception e) {
            	aryiRankMinPoint.add(i,0);
            }   	
            //最大獲得ポイント
            try {
            	aryiRankMaxPoint.add(i,Integer.parseInt(eRanks.getElementsByTagName("max_point").item(0).getFirstChild().getNodeValue()));
            } catch(Exception e) {
            	aryiRankMaxPoint.add(i,0);
            }   	
        }
        //レベル結果説明文
        Element eDescription = (Element)el.getElementsByTagName("description").item(0);
        
        //最も悪い
        try {
        	// Description and value share one try: if the value element is missing or not a
        	// number, the description already read is replaced by the fallback and the threshold
        	// becomes 10000.
        	sWorstDescription = CommonAPI.resume_escape_word(eDescription.getElementsByTagName("worst_description").item(0).getFirstChild().getNodeValue());
        	iWorstValue = Integer.parseInt(eDescription.getElementsByTagName("worst_value").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	sWorstDescription = null;
        	iWorstValue = 10000;
        }
        //悪い
        try {
        	sWorseDescription = CommonAPI.resume_escape_word(eDescription.getElementsByTagName("worse_description").item(0).getFirstChild().getNodeValue());
        	iWorseValue = Integer.parseInt(eDescription.getElementsByTagName("worse_value").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	sWorseDescription = null;
        	iWorseValue = 10000;
        }
        
        //それなり
        try {
        	sBetterDescription = CommonAPI.resume_escape_word(eDescription.getElementsByTagName("better_description").item(0).getFirstChild().getNodeValue());
        	iBetterValue = Integer.parseInt(eDescription.getElementsByTagName("better_value").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	// The upper two levels fall back to fixed fail and pass text, while the lower two fall
        	// back to null.
        	sBetterDescription = "不合格";
        	iBetterValue = 10000;
        }
        
        //最高
        try {
        	sBestDescription = CommonAPI.resume_escape_word(eDescription.getElementsByTagName("best_description").item(0).getFirstChild().getNodeValue());
        	iBestValue = Integer.parseInt(eDescription.getElementsByTagName("best_value").item(0).getFirstChild().getNodeValue());
        } catch(Exception e) {
        	sBestDescription = "合格";
        	iBestValue = 10000;
        }
    	} catch (Exception e) {
    		// Any exception not caught by a per-field try lands here, such as an unparsed document
    		// or an unguarded count parse; fields assigned before the failure keep their values.
    		bReadXml = false;
    	}
    }

}
